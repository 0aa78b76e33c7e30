/*
 * Subclass of StatusFragment that binds fifty-three view fields from fragment_status: six card
 * TextViews, compass and cross views, a LevelView, a direction TextView, and twenty-one numbered
 * TextView and ImageView pairs. Control runs through a per-instance OnViewChangedNotifier.
 * onCreate registers this object as its listener, onCreateView supplies the root view,
 * onViewCreated fires the notifier, and onViewChanged looks up every field by id and then calls
 * init(). onDestroyView clears all references so the fragment keeps none of a destroyed view, and
 * FragmentBuilder_ creates instances with an argument bundle.
 */
package com.norlafen.tdwt.ui.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.view.LevelView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatusFragment_
    extends StatusFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private to this instance, so view notifications from other fragments never reach this one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A plain HashMap with one entry per class key; nothing in this class fills it itself.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Non-null only between onCreateView and onDestroyView. Every lookup in onViewChanged depends
     * on it, because internalFindViewById reads it.
     */
    private View contentView_;

    /**
     * Searches the subtree of contentView_. With contentView_ null it yields null, so a
     * notification before onCreateView would leave every field null.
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
        // If the superclass already builds a view, that view is used and fragment_status is not
        // inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false: the returned view is added to the container by the fragment
            // framework, and attaching it here as well would add it twice.
            contentView_ = inflater.inflate(R.layout.fragment_status, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first and can still read the old fields; they are cleared only after
        // it returns.
        super.onDestroyView();
        contentView_ = null;
        // Each field nulled here has a matching lookup in onViewChanged. Adding a view field means
        // adding it in both places, or the new field would keep a reference to a destroyed view.
        cardNumberTV = null;
        powerTV = null;
        signalTV = null;
        cardFrequencyTV = null;
        cardLevelTV = null;
        cardStatusTV = null;
        compass_bg = null;
        compass_bg2 = null;
        crossIV = null;
        levelView = null;
        directionTv = null;
        // The numbered fields run from 1 to 21 for both TextView and ImageView, and each is bound
        // to the id with the same number.
        sign1Tv = null;
        sign2Tv = null;
        sign3Tv = null;
        sign4Tv = null;
        sign5Tv = null;
        sign6Tv = null;
        sign7Tv = null;
        sign8Tv = null;
        sign9Tv = null;
        sign10Tv = null;
        sign11Tv = null;
        sign12Tv = null;
        sign13Tv = null;
        sign14Tv = null;
        sign15Tv = null;
        sign16Tv = null;
        sign17Tv = null;
        sign18Tv = null;
        sign19Tv = null;
        sign20Tv = null;
        sign21Tv = null;
        sign1Img = null;
        sign2Img = null;
        sign3Img = null;
        sign4Img = null;
        sign5Img = null;
        sign6Img = null;
        sign7Img = null;
        sign8Img = null;
        sign9Img = null;
        sign10Img = null;
        sign11Img = null;
        sign12Img = null;
        sign13Img = null;
        sign14Img = null;
        sign15Img = null;
        sign16Img = null;
        sign17Img = null;
        sign18Img = null;
        sign19Img = null;
        sign20Img = null;
        sign21Img = null;
    }

    /**
     * registerOnViewChangedListener is static and attaches to whatever notifier is current. That
     * is why it is only called from onCreate while onViewChangedNotifier_ is installed.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass has handled the new view, so the fields are bound in the same
        // callback that delivers the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StatusFragment_ .FragmentBuilder_ builder() {
        return new StatusFragment_ .FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lets init_ register with this fragment's notifier, and super.onCreate runs
        // while it is still installed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so later registrations by other objects do not land on
        // this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked. It cannot fail here, because putBean only stores a bean under its own
     * class.
     */
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    /**
     * Putting a second bean for the same class replaces the first, so a class maps to one bean at
     * a time.
     */
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null without any error, while a view of the wrong class
        // throws ClassCastException at the cast.
        cardNumberTV = ((TextView) hasViews.internalFindViewById(R.id.cardNumberTV));
        powerTV = ((TextView) hasViews.internalFindViewById(R.id.powerTV));
        signalTV = ((TextView) hasViews.internalFindViewById(R.id.signalTV));
        cardFrequencyTV = ((TextView) hasViews.internalFindViewById(R.id.cardFrequencyTV));
        cardLevelTV = ((TextView) hasViews.internalFindViewById(R.id.cardLevelTV));
        cardStatusTV = ((TextView) hasViews.internalFindViewById(R.id.cardStatusTV));
        // compass_bg is a LinearLayout but compass_bg2 is an ImageView, so the layout's view
        // classes must match these casts exactly.
        compass_bg = ((LinearLayout) hasViews.internalFindViewById(R.id.compass_bg));
        compass_bg2 = ((ImageView) hasViews.internalFindViewById(R.id.compass_bg2));
        crossIV = ((ImageView) hasViews.internalFindViewById(R.id.crossIV));
        // LevelView comes from the app's own base.view package, so the layout must use that class
        // for this id.
        levelView = ((LevelView) hasViews.internalFindViewById(R.id.levelView));
        directionTv = ((TextView) hasViews.internalFindViewById(R.id.directionTv));
        // With sign1Tv as an example, the field named sign1Tv is filled from R.id.sign1Tv. The
        // same pattern holds up to sign21Tv and, below, for sign1Img to sign21Img.
        sign1Tv = ((TextView) hasViews.internalFindViewById(R.id.sign1Tv));
        sign2Tv = ((TextView) hasViews.internalFindViewById(R.id.sign2Tv));
        sign3Tv = ((TextView) hasViews.internalFindViewById(R.id.sign3Tv));
        sign4Tv = ((TextView) hasViews.internalFindViewById(R.id.sign4Tv));
        sign5Tv = ((TextView) hasViews.internalFindViewById(R.id.sign5Tv));
        sign6Tv = ((TextView) hasViews.internalFindViewById(R.id.sign6Tv));
        sign7Tv = ((TextView) hasViews.internalFindViewById(R.id.sign7Tv));
        sign8Tv = ((TextView) hasViews.internalFindViewById(R.id.sign8Tv));
        sign9Tv = ((TextView) hasViews.internalFindViewById(R.id.sign9Tv));
        sign10Tv = ((TextView) hasViews.internalFindViewById(R.id.sign10Tv));
        sign11Tv = ((TextView) hasViews.internalFindViewById(R.id.sign11Tv));
        sign12Tv = ((TextView) hasViews.internalFindViewById(R.id.sign12Tv));
        sign13Tv = ((TextView) hasViews.internalFindViewById(R.id.sign13Tv));
        sign14Tv = ((TextView) hasViews.internalFindViewById(R.id.sign14Tv));
        sign15Tv = ((TextView) hasViews.internalFindViewById(R.id.sign15Tv));
        sign16Tv = ((TextView) hasViews.internalFindViewById(R.id.sign16Tv));
        sign17Tv = ((TextView) hasViews.internalFindViewById(R.id.sign17Tv));
        sign18Tv = ((TextView) hasViews.internalFindViewById(R.id.sign18Tv));
        sign19Tv = ((TextView) hasViews.internalFindViewById(R.id.sign19Tv));
        sign20Tv = ((TextView) hasViews.internalFindViewById(R.id.sign20Tv));
        sign21Tv = ((TextView) hasViews.internalFindViewById(R.id.sign21Tv));
        sign1Img = ((ImageView) hasViews.internalFindViewById(R.id.sign1Img));
        sign2Img = ((ImageView) hasViews.internalFindViewById(R.id.sign2Img));
        sign3Img = ((ImageView) hasViews.internalFindViewById(R.id.sign3Img));
        sign4Img = ((ImageView) hasViews.internalFindViewById(R.id.sign4Img));
        sign5Img = ((ImageView) hasViews.internalFindViewById(R.id.sign5Img));
        sign6Img = ((ImageView) hasViews.internalFindViewById(R.id.sign6Img));
        sign7Img = ((ImageView) hasViews.internalFindViewById(R.id.sign7Img));
        sign8Img = ((ImageView) hasViews.internalFindViewById(R.id.sign8Img));
        sign9Img = ((ImageView) hasViews.internalFindViewById(R.id.sign9Img));
        sign10Img = ((ImageView) hasViews.internalFindViewById(R.id.sign10Img));
        sign11Img = ((ImageView) hasViews.internalFindViewById(R.id.sign11Img));
        sign12Img = ((ImageView) hasViews.internalFindViewById(R.id.sign12Img));
        sign13Img = ((ImageView) hasViews.internalFindViewById(R.id.sign13Img));
        sign14Img = ((ImageView) hasViews.internalFindViewById(R.id.sign14Img));
        sign15Img = ((ImageView) hasViews.internalFindViewById(R.id.sign15Img));
        sign16Img = ((ImageView) hasViews.internalFindViewById(R.id.sign16Img));
        sign17Img = ((ImageView) hasViews.internalFindViewById(R.id.sign17Img));
        sign18Img = ((ImageView) hasViews.internalFindViewById(R.id.sign18Img));
        sign19Img = ((ImageView) hasViews.internalFindViewById(R.id.sign19Img));
        sign20Img = ((ImageView) hasViews.internalFindViewById(R.id.sign20Img));
        sign21Img = ((ImageView) hasViews.internalFindViewById(R.id.sign21Img));
        // Called once all fifty-three lookups have finished. Because onViewCreated runs for every
        // new view, init() also runs again after each view recreation.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StatusFragment_ .FragmentBuilder_, StatusFragment>
    {


        @Override
        public StatusFragment build() {
            // The return type is StatusFragment, but the object is always this subclass, so the
            // notifier wiring and view binding above are in effect.
            StatusFragment_ fragment_ = new StatusFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
