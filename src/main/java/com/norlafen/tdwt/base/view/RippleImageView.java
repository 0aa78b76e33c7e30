/*
 * Stacks three identical ring images at the centre of this layout and, once started, sets each one
 * scaling up and fading out in an endless loop, each ring starting one interval after the previous
 * so they appear as successive ripples. The constructor reads the interval and ring size, adds the
 * rings and builds one AnimationSet per ring before any start call. startWaveAnimation launches an
 * RxJava interval that starts ring 0, 1 and 2 on the main thread; stopWaveAnimation cancels the
 * animations and disposes that interval. The animationRunning flag guards both, so repeated calls
 * do nothing.
 */
package com.norlafen.tdwt.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlafen.tdwt.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 水波纹效果3波依次节，不是同时发散水波纹
 */
public class RippleImageView extends RelativeLayout {
    private static final int IMAMGEVIEW_SIZE = 80;
    private static final int SHOW_SPACING_TIME = 700;// 默认两波之间的间隔时间
    /**
     * Milliseconds between the starts of consecutive rings; each ring's cycle length is also built
     * as three times this value.
     */
    private int show_spacing_time = SHOW_SPACING_TIME;//两波之间停留的时长
    private static final int SIZE = 3;// 一共发送三波
    /**
     * mAnimationSet[i] drives imgs[i]; both arrays are filled in the constructor.
     */
    private AnimationSet[] mAnimationSet = new AnimationSet[SIZE];
    private ImageView[] imgs = new ImageView[SIZE];
    /**
     * Ring size in dp before dip2px converts it; 80 unless the layout attributes give another
     * value.
     */
    private float imageViewWidth = (float) IMAMGEVIEW_SIZE;
    private float imageViewHeigth = (float) IMAMGEVIEW_SIZE;
    /**
     * Stays true from startWaveAnimation until stopWaveAnimation, including after the interval
     * finishes, because the animations keep repeating.
     */
    private boolean animationRunning;
    private static final int MSG_WAVE2_ANIMATION = 1;
    private static final int MSG_WAVE3_ANIMATION = 2;
    private ImageView img_bg;
    /**
     * Subscription of the current start sequence, kept so closeTimer can dispose it and prevent
     * rings not yet started from starting.
     */
    private Disposable mDisposable;

    /**
     * Bound to the looper of the thread that builds the view; a message with what 1 or 2 starts
     * the second or third ring.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAVE2_ANIMATION:
                    imgs[1].startAnimation(mAnimationSet[1]);
                    break;
                case MSG_WAVE3_ANIMATION:
                    imgs[2].startAnimation(mAnimationSet[2]);
                    break;
                default:
                    break;
            }
        }
    };

    public RippleImageView(Context context) {
        super(context);
        initView(context);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性
        getAttributeSet(context, attrs);
        initView(context);
    }

    /**
     * 获取自定义属性
     *
     * @param context
     * @param attrs
     */
    private void getAttributeSet(Context context, AttributeSet attrs) {
        // Attributes absent from the layout fall back to 700 ms and 80 for both sides; recycle
        // releases the TypedArray once all values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.custume_ripple_imageview);
        show_spacing_time = ta.getInt(R.styleable.custume_ripple_imageview_show_spacing_time, SHOW_SPACING_TIME);
        imageViewWidth = ta.getDimension(R.styleable.custume_ripple_imageview_mImageWidth, (float) IMAMGEVIEW_SIZE);
        imageViewHeigth = ta.getDimension(R.styleable.custume_ripple_imageview_mImageHeigth, (float) IMAMGEVIEW_SIZE);
        Log.d("TAG", "show_spacing_time=" + show_spacing_time + "mm imageViewWidth=" + imageViewWidth + "px imageViewHeigth=" + imageViewHeigth + "px");
        ta.recycle();
    }

    /**
     * 视图初始化
     *
     * @param context
     */
    private void initView(Context context) {
        setLayout(context);
        // Each ring gets its own AnimationSet so the three can run at different phases; durations
        // are read from show_spacing_time here, so later changes to it do not alter them.
        for (int i = 0; i < imgs.length; i++) {
            mAnimationSet[i] = initAnimationSet();
        }
    }

    /**
     * 设置布局
     *
     * @param context
     */
    private void setLayout(Context context) {
        // One LayoutParams object is shared by all three rings, so they occupy the same centred
        // box and overlap exactly.
        RelativeLayout.LayoutParams diffusion_params = new RelativeLayout.LayoutParams(dip2px(context, imageViewWidth), dip2px(context, imageViewHeigth));
        diffusion_params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        for (int i = 0; i < SIZE; i++) {
            imgs[i] = new ImageView(context);
            imgs[i].setImageResource(R.drawable.common_ring_green);
            this.addView(imgs[i], diffusion_params);
        }
    }

    /**
     * 初始化动画
     *
     * @return
     */
    private AnimationSet initAnimationSet() {
        AnimationSet animationSet = new AnimationSet(true);//实例化 AnimationSet,集合内动画共用插补器
        // Scaling pivots on the image centre, growing from 1x to 2.8x while alpha drops from 1 to
        // 0.3. With the default 700 ms interval each cycle lasts 2100 ms and repeats forever, so
        // rings started at 0, 700 and 1400 ms stay a third of a cycle apart.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2.8f, 1f, 2.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(show_spacing_time * 3);// 间隔时间乘以三：模拟一次发送效果,如果show_spacing_time是两秒,那么一波水纹显示时间就是两秒*三期=六秒
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);//透明度渐变,从1到0.3
        alphaAnimation.setDuration(show_spacing_time * 3);// 间隔时间乘以三：模拟一次发送效果
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * dp转换px
     *
     * @param context
     * @param dpValue
     * @returns
     */
    private static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: at density 2.0, 80 dp gives 80*2+0.5 = 160.5, truncated to
        // 160.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 开始动画
     */
    public void startWaveAnimation() {
        // 第一次进入如果已经启动，便不再启动
        if (!animationRunning) {
            Log.e(RippleImageView.class.getSimpleName(), "  SendSatelliteMsgActivity  startWaveAnimation: " + animationRunning);
            // Set before startTime so a second call during the start sequence does not launch
            // another interval.
            animationRunning = true;
            startTime();
        }
    }

    /**
     * 结束动画
     */
    public void stopWaveAnimation() {
        if (animationRunning) {
            // Cancels and clears each ring's animation and cancels its set, returning the ring to
            // its unscaled, opaque state.
            for (int i = 0; i < imgs.length; i++) {
                if (imgs[i].getAnimation() != null) {
                    imgs[i].getAnimation().cancel();
                }
                imgs[i].clearAnimation();// 清除动画
                mAnimationSet[i].cancel();
            }
            // Disposing stops rings the interval has not started yet; resetting the flag
            // afterwards lets startWaveAnimation run again.
            closeTimer();
            animationRunning = false;
        }
    }

    public int getShow_spacing_time() {
        return show_spacing_time;
    }

    public void setShow_spacing_time(int show_spacing_time) {
        // Only the next start sequence's interval reads this; ring cycle durations stay as built
        // in the constructor.
        this.show_spacing_time = show_spacing_time;
    }

    /**
     * 返回当前动画是否正在执行
     *
     * @return
     */
    public boolean isAnimationRunning() {
        return animationRunning;
    }

    /**
     * 每隔show_spacing_time依次启动一波动画,共三波
     */
    private void startTime() {
        // Emits 0, 1 and 2 at 0, show_spacing_time and twice show_spacing_time milliseconds, then
        // completes because of take(SIZE).
        Observable.interval(0, show_spacing_time, TimeUnit.MILLISECONDS)// TimeUnit.MILLISECONDS：毫秒
                .take(SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        Log.e(RippleImageView.class.getSimpleName(), "apply: ");
                        // Each emitted index starts the matching ring; the returned value only
                        // reaches onNext, which ignores it.
                        imgs[aLong.intValue()].startAnimation(mAnimationSet[aLong.intValue()]);
                        return SIZE - 1 - aLong;// 倒序
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.e(RippleImageView.class.getSimpleName(), "onNext: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(RippleImageView.class.getSimpleName(), "onError: ", e);
                        // An error stops every ring and resets the running flag instead of leaving
                        // some rings animating.
                        stopWaveAnimation();
                    }

                    @Override
                    public void onComplete() {
                        // After the third ring starts the interval is done, so only the
                        // subscription is released; rings keep looping until stopWaveAnimation.
                        closeTimer();
                    }
                });
    }

    private void closeTimer() {
        // mDisposable is null until the first start sequence subscribes.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
