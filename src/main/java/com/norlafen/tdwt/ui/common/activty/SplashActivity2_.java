/*
 * Subclass of SplashActivity2 whose views are bound through AndroidAnnotations. onCreate makes
 * this activity's notifier current so init_ can register the activity, runs the parent onCreate,
 * restores the earlier notifier and inflates activity_splash_2. Each setContentView overload
 * notifies, so onViewChanged binds gifImg and calls init(). The static intent methods hand back an
 * IntentBuilder_ for a context, a support fragment or a platform fragment. beans_ stores one
 * object per class for getBean and putBean.
 */
package com.norlafen.tdwt.ui.common.activty;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.norlafen.tdwt.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.droidsonroids.gif.GifImageView;

public final class SplashActivity2_ extends SplashActivity2 implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Instance notifier; only setContentView fires it, and that drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Class-keyed beans; storing again under the same class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, which is why this swap comes first. Restoring
        // the old notifier afterwards leaves other code unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflated after the parent onCreate, so onViewChanged and init() run at this point.
        setContentView(R.layout.activity_splash_2);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SplashActivity2_.IntentBuilder_ intent(Context context) {
        return new SplashActivity2_.IntentBuilder_(context);
    }

    public static SplashActivity2_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SplashActivity2_.IntentBuilder_(supportFragment);
    }

    public static SplashActivity2_.IntentBuilder_ intent(Fragment fragment) {
        return new SplashActivity2_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // No stored bean gives null; the cast is unchecked.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // gifImg must be a GifImageView in the layout or the cast throws. It is bound before
        // init() uses it.
        gifImg = ((GifImageView) hasViews.internalFindViewById(R.id.gifImg));
        init();
    }

    /**
     * Keeps at most one fragment, chosen by the constructor, so a result can return to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<SplashActivity2_.IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity2_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // Builds the intent from the fragment's activity, so the fragment must already be
            // attached.
            super(fragment.getActivity(), SplashActivity2_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SplashActivity2_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an Activity context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context can only start the activity, and requestCode is
                        // lost.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
