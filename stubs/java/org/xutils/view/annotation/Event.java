// Stand-in for xUtils3's @Event, written from the project's calls.
package org.xutils.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
    /** The ids of the views whose listener calls the method. */
    int[] value();

    /** The listener interface; the view's "set" + its simple name method registers it. */
    Class<?> type() default View.OnClickListener.class;
}
