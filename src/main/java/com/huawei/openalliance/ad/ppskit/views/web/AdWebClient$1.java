/*
 * Receives the SSL-error decision from SslDecisionHost, logs the message, and hands follow-up work
 * to AsyncTaskUtils.execute, passing this listener so each task can read the captured handler,
 * WebView and error.
 */
package com.huawei.openalliance.ad.ppskit.views.web;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.huawei.openalliance.ad.ppskit.AdLogger;
import com.huawei.openalliance.ad.ppskit.utils.AsyncTaskUtils;

class AdWebClient$1
  implements SslDecisionHost.SslDecisionListener
{
  final AdWebClient this$0;
  /**
   * Set once in the constructor; the tasks built in onCancel and onProceed receive this object and
   * can use these values.
   */
  final SslErrorHandler val$handler;
  final WebView val$webView;
  final SslError val$sslError;

  AdWebClient$1(AdWebClient client, SslErrorHandler handler, WebView webView, SslError sslError)
  {
    this$0 = client;
    val$handler = handler;
    val$webView = webView;
    val$sslError = sslError;
  }
  
  @Override
  public void onCancel(Context context, String message)
  {
    AdLogger.info(AdWebClient.getLogTag(), "onCancel:%s", new Object[] {message});
    // The cancel path uses AdWebClient$1$2; the proceed path uses AdWebClient$1$1.
    AsyncTaskUtils.execute(new AdWebClient$1$2(this));
  }
  
  @Override
  public void onProceed(Context context, String message)
  {
    AdLogger.info(AdWebClient.getLogTag(), "onProceed:%s", new Object[] {message});
    AsyncTaskUtils.execute(new AdWebClient$1$1(this));
  }
}
