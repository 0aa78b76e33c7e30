/*
 * Subclass of PositionInfoFragment that uses the AndroidAnnotations view-change mechanism to bind
 * its views. onCreate installs this instance's notifier just long enough to register itself as a
 * listener. onCreateView keeps the superclass view or inflates fragment_position_info.
 * onViewCreated fires the notifier, which calls onViewChanged to look up eight TextViews by id and
 * then run init(). onDestroyView drops those references again, and FragmentBuilder_ creates
 * instances that carry an argument bundle.
 */
package com.norlafen.tdwt.ui.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlafen.tdwt.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PositionInfoFragment_
    extends PositionInfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each fragment has its own notifier: the listener registered during onCreate is attached to
     * it, and onViewCreated is where it fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so there is at most one bean per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    /**
     * Returns null whenever there is no view, before onCreateView or after onDestroyView. The cast
     * is unchecked, so a wrong type only fails at the caller's own cast.
     */
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A view from the superclass wins; the layout is inflated only when that is null.
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_position_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so every reference into the old hierarchy is cleared;
        // onViewChanged fills them again when the view is recreated.
        contentView_ = null;
        longitudeTv = null;
        latitudeTv = null;
        altitudeTv = null;
        positionStatus = null;
        speedTv = null;
        directionTv = null;
        satelliteNumber = null;
        hdopTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PositionInfoFragment_ .FragmentBuilder_ builder() {
        return new PositionInfoFragment_ .FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener is static and adds to whichever notifier is current, so
        // this fragment's notifier is swapped in around init_ and the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null, and a view of another class throws
        // ClassCastException at this cast.
        longitudeTv = ((TextView) hasViews.internalFindViewById(R.id.longitudeTv));
        latitudeTv = ((TextView) hasViews.internalFindViewById(R.id.latitudeTv));
        altitudeTv = ((TextView) hasViews.internalFindViewById(R.id.altitudeTv));
        positionStatus = ((TextView) hasViews.internalFindViewById(R.id.positionStatus));
        speedTv = ((TextView) hasViews.internalFindViewById(R.id.speedTv));
        directionTv = ((TextView) hasViews.internalFindViewById(R.id.directionTv));
        satelliteNumber = ((TextView) hasViews.internalFindViewById(R.id.satelliteNumber));
        hdopTv = ((TextView) hasViews.internalFindViewById(R.id.hdopTv));
        // init() runs only after all eight fields are bound, and again each time the view is
        // recreated.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PositionInfoFragment_ .FragmentBuilder_, PositionInfoFragment>
    {


        @Override
        public PositionInfoFragment build() {
            // The declared type is the superclass, but the subclass is always instantiated so the
            // binding above takes effect.
            PositionInfoFragment_ fragment_ = new PositionInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
