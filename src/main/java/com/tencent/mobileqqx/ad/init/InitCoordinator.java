/*
 * Starts a list of ad SDK providers and fires one CompletionListener after all of them report
 * back. Builder collects the providers, and build() creates the coordinator and at once calls
 * start(), which calls init on each provider with the coordinator as listener. Each report lowers
 * a shared counter.
 */
package com.tencent.mobileqqx.ad.init;

import com.talrobex.framework.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class InitCoordinator implements InitListener{
    private int pendingCount;
    private CompletionListener completionListener;
    private List<InitProvider> providers;

    private InitCoordinator(CompletionListener completionListener, List<InitProvider> providers) {
        this.completionListener = completionListener;
        this.providers = providers;
        // With an empty provider list the count starts at 0 and no report ever arrives, so the
        // completion listener is never called.
        this.pendingCount = providers.size();
    }

    @Override
    public void onComplete() {

    // The decrement and zero check run in a task given to ThreadUtils.post; with three providers
    // the count goes 3, 2, 1, 0, and the third report fires the listener.
    ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                pendingCount--;
                if (pendingCount == 0 && completionListener != null) {
                    completionListener.onComplete();
                }
            }
        });
    }

    public void start() {
        for (InitProvider provider : providers){
            provider.init(this);
        }
    }


    public static class Builder {
      private CompletionListener completionListener;
      private List<InitProvider> providers;

      public Builder() {
          providers = new ArrayList<>();
      }

      public Builder setCompletionListener(CompletionListener completionListener) {
          this.completionListener = completionListener;
          return this;
      }

      public Builder addProvider(InitProvider provider) {
          providers.add(provider);
          return this;
      }

      public InitCoordinator build() {
          InitCoordinator coordinator = new InitCoordinator(completionListener, providers);
          coordinator.start();
          return coordinator;
      }
    };
}
