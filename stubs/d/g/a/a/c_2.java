/* Stand-in for the Walle channel reader's channel info: a = the channel name. */
package d.g.a.a;

public class c_2 {
    private final String channel;

    c_2(String channel) {
        this.channel = channel;
    }

    public String a() {
        return channel;
    }
}
