/*
 * A FrameLayout that shifts its one content child down to reveal a refresh header or up to reveal
 * a load-more footer, run by a small state machine. dispatchTouchEvent turns finger movement into
 * pullDownY or pullUpY, onLayout places all three views at that offset, and a release past 60 dp
 * calls the listener and holds the offset. refreshFinish or loadmoreFinish then shows the result
 * and, a second later, animates the offset back to zero.
 */
package com.soldalix.flowershop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldalix.flowershop.util.Pullable;

/**
 * 下拉刷新、上拉加载更多。XML 中只放一个实现 Pullable 的内容控件，头部与底部提示在代码中创建。
 * 刷新或加载结束后调用 refreshFinish / loadmoreFinish，参数 SUCCEED(0) 或 FAIL(1)
 */
public class PullToRefreshLayout extends FrameLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    // 状态
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    // 手指移动距离与控件移动距离之比
    private static final float RADIO = 2;
    // 结果提示停留时间
    private static final int SHOW_RESULT_TIME = 1000;

    /**
     * changeState sets the tip texts along with the state, while finish sets DONE directly so the
     * result text stays.
     */
    private int state = INIT;
    private OnRefreshListener mListener;

    private float lastY;
    // 多点触控时忽略移动
    private boolean ignoreMove;
    // 下拉距离（>=0）与上拉距离（<=0）
    private float pullDownY = 0;
    private float pullUpY = 0;

    private final int refreshDist;
    private final int loadmoreDist;
    private View pullableView;
    private final TextView headView;
    private final TextView loadmoreView;
    private ValueAnimator hideAnimator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Thresholds and tip heights are all 60 dp, so the header exactly fills the gap at the
        // refresh hold position.
        refreshDist = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        loadmoreDist = refreshDist;
        headView = createTipView(context, refreshDist);
        loadmoreView = createTipView(context, loadmoreDist);
    }

    private static TextView createTipView(Context context, int height) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken before the tips are added, so index 0 is the content, 1 the header and 2 the
        // footer; the content must implement Pullable or the first move fails its cast.
        pullableView = getChildAt(0);
        addView(headView);
        addView(loadmoreView);
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束，显示结果后收起头部；没有正在进行的下拉时直接复位
     */
    public void refreshFinish(int refreshResult) {
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /**
     * 加载结束，显示结果后收起底部；没有正在进行的上拉时直接复位
     */
    public void loadmoreFinish(int refreshResult) {
        loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        state = DONE;
        // With nothing pulled the state only becomes DONE; the next drag returns it to INIT
        // through the move handling.
        if (pullDownY > 0 || pullUpY < 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the collapse when a new drag has already moved the state away from
                    // DONE.
                    if (state == DONE) {
                        hide();
                    }
                }
            }, SHOW_RESULT_TIME);
        }
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                loadmoreView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadmoreView.setText("释放立即加载");
                break;
            case LOADING:
                loadmoreView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    /**
     * 回到正在刷新/加载的位置，否则完全收起
     */
    private void hide() {
        final float fromDown = pullDownY;
        final float fromUp = pullUpY;
        // Example, with 60 dp as 60 px: releasing at pullDownY 90 while REFRESHING animates to 60;
        // once DONE it animates to 0.
        final float toDown = state == REFRESHING ? refreshDist : 0;
        final float toUp = state == LOADING ? -loadmoreDist : 0;
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        hideAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                pullDownY = fromDown + (toDown - fromDown) * f;
                pullUpY = fromUp + (toUp - fromUp) * f;
                requestLayout();
            }
        });
        hideAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                ignoreMove = false;
                // A new touch stops any running collapse, so the finger carries on from the
                // current offset.
                if (hideAnimator != null) {
                    hideAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The next move after a pointer is added or lifted only updates lastY, avoiding a
                // jump when getY starts following another finger.
                ignoreMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (ignoreMove) {
                    ignoreMove = false;
                    break;
                }
                Pullable pullable = (Pullable) pullableView;
                // A pull already under way continues whatever the list does; a new pull down needs
                // no footer showing, a downward move, no load in progress and the content at its
                // top.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && state != LOADING && pullable.canPullDown())) {
                    // Half the finger movement, clamped at 0: a 100 px drag adds 50 px, and
                    // dragging back past the start stops at 0 instead of becoming a pull up.
                    pullDownY = Math.max(0, pullDownY + dy / RADIO);
                    // REFRESHING is left unchanged, so dragging during a refresh moves the header
                    // without starting another refresh.
                    if (state == INIT || state == DONE || state == RELEASE_TO_REFRESH) {
                        changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                    }
                } else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && pullable.canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy / RADIO);
                    if (state == INIT || state == DONE || state == RELEASE_TO_LOAD) {
                        changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
                    }
                } else {
                    break;
                }
                requestLayout();
                // 拉动时取消内容控件的滚动与点击
                ev.setAction(MotionEvent.ACTION_CANCEL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener is called only when the release comes past the threshold; a shorter
                // pull simply collapses.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                // Collapses to the hold position while REFRESHING or LOADING, else to 0; in DONE
                // the delayed hide posted by finish does it instead.
                if (state != DONE && (pullDownY > 0 || pullUpY < 0)) {
                    hide();
                }
                break;
            default:
                break;
        }
        // The content always receives the event, possibly turned into ACTION_CANCEL, and returning
        // true keeps the whole gesture coming to this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: pullDownY 60 puts the header at 0..60 and the content from 60 down; pullUpY -60
        // raises the content 60 px and shows the footer in the bottom 60 px when the content fills
        // the layout.
        int offset = (int) (pullDownY + pullUpY);
        int width = getMeasuredWidth();
        int contentHeight = pullableView.getMeasuredHeight();
        headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
        pullableView.layout(0, offset, width, offset + contentHeight);
        loadmoreView.layout(0, offset + contentHeight, width, offset + contentHeight + loadmoreView.getMeasuredHeight());
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface OnRefreshListener {
        /**
         * Each callback fires on a release past its threshold; the layout holds REFRESHING or
         * LOADING until the matching finish method is called.
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
