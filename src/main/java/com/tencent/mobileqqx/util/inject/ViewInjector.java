package com.tencent.mobileqqx.util.inject;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {

  /**
   * The same object serves as both field owner and source of findViewById.
   */
  public static void inject(Object contextHolder) {
    injectViews(contextHolder, contextHolder);
  }

  // Fills null fields annotated with InjectView through the view holder's findViewById
  private static void injectViews(Object contextHolder, Object viewHolder) {
    try {
      Method m = viewHolder.getClass().getMethod("findViewById", int.class);
      // Only fields declared on the holder's own class are scanned, so inherited fields are never
      // filled.
      Field[] fields = contextHolder.getClass().getDeclaredFields();
      for (Field f : fields) {
        f.setAccessible(true);
        // Fields that already hold a value are left alone, so injecting twice does not overwrite
        // them.
        if (f.isAnnotationPresent(InjectView.class) && f.get(contextHolder) == null) {
          f.set(contextHolder, (View) m.invoke(viewHolder, f.getAnnotation(InjectView.class).value()));
        }
      }
    } catch (Exception e) {
      // Any reflection failure, including a holder with no public findViewById(int), surfaces as
      // an unchecked exception.
      throw new RuntimeException(e);
    }
  }

  public static void injectWith(Object contextHolder, Object viewHolder) {
    injectViews(contextHolder, viewHolder);
  }
}
