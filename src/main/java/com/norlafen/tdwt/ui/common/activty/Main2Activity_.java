/*
 * Subclass of Main2Activity that binds its views through AndroidAnnotations. onCreate installs
 * this activity's notifier so init_ registers the activity as a listener, then runs the parent
 * onCreate, restores the earlier notifier and sets the layout. Every setContentView overload then
 * notifies, so onViewChanged binds bottomGroup and calls init(). The static intent methods return
 * an IntentBuilder_ that launches this class from a context, a support fragment or a platform
 * fragment. beans_ backs getBean and putBean.
 */
package com.norlafen.tdwt.ui.common.activty;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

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

public final class Main2Activity_ extends Main2Activity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; setContentView fires it, and that is the only path to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans keyed by class; putBean with a class already present replaces its value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // swap must come first. The earlier notifier is restored afterwards so other code is not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged, so init() runs only after the parent onCreate has
        // finished.
        setContentView(R.layout.activity_main2);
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

    public static Main2Activity_.IntentBuilder_ intent(Context context) {
        return new Main2Activity_.IntentBuilder_(context);
    }

    public static Main2Activity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new Main2Activity_.IntentBuilder_(supportFragment);
    }

    public static Main2Activity_.IntentBuilder_ intent(Fragment fragment) {
        return new Main2Activity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put; the cast is unchecked.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the field before init() so init can use bottomGroup.
        bottomGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.bottom_group));
        init();
    }

    /**
     * Keeps at most one fragment, set by whichever constructor was used, and startForResult
     * launches from it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<Main2Activity_.IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, Main2Activity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // getActivity() is the context that builds the intent, so the fragment must be
            // attached.
            super(fragment.getActivity(), Main2Activity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), Main2Activity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an Activity
            // context, so the result goes back to the fragment when one was given.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so requestCode
                        // is dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
