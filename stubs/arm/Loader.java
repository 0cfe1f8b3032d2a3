/*
 * Stand-in for the protector's native loader. MainActivity's bodies are written in Java, so there
 * are no natives to register.
 */
package arm;

public class Loader {
    public static void registerNativesForClass(int index) {
    }
}
