/*
 * Shows a draggable floating button, added directly to the activity's WindowManager, that snaps to
 * the left or right screen edge and slides half off-screen after a period without touches. show
 * always dismisses first, which nulls an attached instance, so a shown window is rebuilt on each
 * show. Drags go through onTouch, which moves params, calls updateLayout, and on release animates
 * to the nearer edge and saves the spot. hideRunnable polls every 500 ms and collapses the button
 * once HIDE_DELAY ms pass since lastTouchTime. The flags collapsed, collapseEnd, expandEnd and
 * snapEnd gate touches and clicks while animations run. A click opens HomeWindow, or an
 * ActivityDialog in red-packet mode.
 */
package com.garvefen.sdk.view.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.bean.HomePager;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.util.ImageLoader;
import com.garvefen.sdk.util.Logger;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.util.ResourceIdUtil;
import com.garvefen.sdk.dialog.ActivityDialog;

import java.util.Map;

/**
 * A floating menu that can be dragged and snaps to screen edge.
 * Supports red-packet mode with image-based display.
 */
public class FloatMenuWindow extends FloatWindowBase implements View.OnTouchListener {

    private static final String TAG = "FloatMenuWindow";

    /* ---- state constants ---- */
    private static final float HALF_ALPHA = 0.5f;

    /* ---- layout constants ---- */
    private static final int HIDE_DELAY = 3000;
    /**
     * Button size in pixels, 0 until getMenuSize first computes it; all edge and clamp math uses
     * it.
     */
    private int menuSize;

    /* ==================== singleton ==================== */
    private static FloatMenuWindow instance;

    /* ---- views ---- */
    private final View floatView;

    /* ---- layout params ---- */
    private WindowManager.LayoutParams params;

    /* ---- feature flags ---- */
    private final boolean redPacketEnabled;

    /* ---- attach state ---- */
    private boolean attached = false;

    /* ---- state machine ---- */
    private boolean collapsed = false;
    /**
     * True when no collapse slide is running; expandMenu and onTouch wait for it.
     */
    private boolean collapseEnd = true;
    /**
     * True when no expand slide is running; clicks and touches wait for it.
     */
    private boolean expandEnd = true;
    /**
     * True when no snap-to-edge animation is running.
     */
    private boolean snapEnd = true;
    /**
     * Set on any move event and cleared on a tap or when the snap ends; while true, hideRunnable
     * and hideToEdge do nothing.
     */
    private boolean dragging = false;
    private boolean onLeftEdge = false;   // true = on the left edge, false = on the right edge
    /**
     * Time in milliseconds of the last resetHideTimer call; hideRunnable measures elapsed idle
     * time from it.
     */
    private long lastTouchTime = 0;

    /* ---- drag tracking ---- */
    private int downX, downY;
    /**
     * Gap between the window origin and the finger at ACTION_DOWN, so the button follows the
     * finger without jumping to it.
     */
    private float offsetX, offsetY;

    /* ---- animation ---- */
    private ValueAnimator animator;
    /**
     * Milliseconds for the expand, collapse and snap animations.
     */
    private static final int ANIMATION_DURATION = 200;

    /* ---- handler ---- */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Red-packet mode is on only when the init info has a red_packet entry that is non-null and
     * whose getIs_open() is 1.
     */
    private FloatMenuWindow(Activity activity) {
        super(activity);

        Map<String, SDKInitInfo.AppModuleBean> appModuleBean = PreferenceHelper.getInstance().getInitInfo().getApp_module();
        if (appModuleBean.containsKey("red_packet")) {
            SDKInitInfo.AppModuleBean redPacket = appModuleBean.get("red_packet");
            if (redPacket != null) {
                redPacketEnabled = redPacket.getIs_open() == 1;
            }else {
                redPacketEnabled = false;
            }
        }else {
            redPacketEnabled = false;
        }

        // Runs after redPacketEnabled is assigned, because the start x uses getMenuSize, which
        // reads that flag and caches the result.
        initLayoutParams();

        if (redPacketEnabled) {
            floatView = View.inflate(activity, getLayoutId("garvefen_window_float_red_packet"), null);
            ImageView imageView = floatView.findViewById(getId("ylhd_float_image"));
            ImageLoader.display(imageView, ResourceIdUtil.getRedPacketDrawableId(activity));
        } else {
            floatView = View.inflate(activity, getLayoutId("garvefen_window_float"), null);

        }
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the collapsed button only slides it back out; otherwise the click
                // acts only when no expand or snap animation is running.
                if (collapsed) {
                    Logger.debug(TAG, "collapsed=true");
                    expandMenu();
                } else if (expandEnd && snapEnd) {
                    // Stores the button's width, position and edge before the next window opens.
                    HomePager homePager = new HomePager(v.getWidth(), params.x, params.y, onLeftEdge);
                    PreferenceHelper.getInstance().saveHomePager(homePager);
                    if (redPacketEnabled && appModuleBean.containsKey("red_packet")) {
                        SDKInitInfo.AppModuleBean redPacket = appModuleBean.get("red_packet");
                        if (redPacket != null) {
                            ActivityDialog.replaceActivity(redPacket.getSize(),redPacket.getPosition(),redPacket.getUrl());
                        }
                    }else {
                        HomeWindow.show(activity);
                    }

                } else {
                    Logger.debug(TAG, "expandEnd  : " + expandEnd);
                    Logger.debug(TAG, "snapEnd  : " + snapEnd);
                }
            }
        });
        floatView.setOnTouchListener(this);
    }

    /**
     * Show the floating menu, creating it if needed
     */
    public static void show() {
        // Removes any current window and its pending hide first, so repeated calls never stack two
        // buttons.
        dismiss();
        try {
            Activity activity = SDKManager.getInstance().getActivity();
            // Without a live activity it returns without building or attaching anything.
            if (activity == null || activity.isFinishing()) return;
            if (instance == null) {
                instance = new FloatMenuWindow(activity);
            }

            // attach if needed
            if (!instance.isAttached()) {
                instance.attach();
            }
        } catch (Exception e) {
            // Any failure is logged here and not rethrown to the caller.
            Logger.log(TAG, "ShowFloatMenu error--->" + e.getMessage());
        }
    }

    /**
     * Dismiss the home window and remove the floating menu
     */
    public static void dismiss() {
        try {
            // First dismiss HomeWindow
            HomeWindow.dismiss();

            // Then remove this window
            if (instance != null) {
                instance.removeFloatView();
            }
        } catch (Exception e) {
            Logger.log(TAG, "DismissFloatMenu error--->" + e.getMessage());
        }
    }

    /* ========== INITIALIZATION ========= */
    private int getMenuSize() {
        if (menuSize == 0) {
            // 120 dp in red-packet mode, otherwise 90 dp, converted once by dpToPx; a 0 result
            // would be recomputed on every call.
            int sizeDp = redPacketEnabled ? 120 : 90;
            menuSize = dpToPx(sizeDp);
        }
        return menuSize;
    }

    private void initLayoutParams() {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19+：沉浸模式 + 隐藏导航（手势/按钮）
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            // API < 19：兼容隐藏导航
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // NOT_TOUCH_MODAL lets touches outside the button reach the windows below, and
        // NOT_FOCUSABLE leaves key input with the activity.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-start gravity makes params.x and params.y offsets from the top-left corner, which
        // all the position math assumes.
        params.gravity = Gravity.TOP | Gravity.START;
        params.format = PixelFormat.TRANSLUCENT;
        // Starts one fifth of the way down and flush to the right edge; for example, a screen
        // height of 1920 gives y = 384. This matches onLeftEdge starting as false.
        params.y = screenHeight / 5;
        params.x = screenWidth - getMenuSize();
    }

    /**
     * Get attach status
     */
    private boolean isAttached() {
        return attached;
    }
    /**
     * Singleton - restart the auto-hide timer on user touch
     */
    public static void onUserTouch() {
        try {
            if (instance != null) {
                instance.resetHideTimer();
            }
        } catch (Exception e) {
            Logger.log(TAG, "onTouchTime error--->" + e.getMessage());
        }
    }

    /**
     * Expand menu from the collapsed state
     */
    private void expandMenu() {
        // Ignored unless the button is collapsed and its collapse slide has finished.
        if (!collapsed || !collapseEnd) return;

        collapsed = false;
        // expandEnd stays false until the animation ends; this blocks clicks and touches meanwhile.
        expandEnd = false;

        // Half the button slides back in; for example, menuSize 270 gives half = 135.
        int half = getMenuSize() / 2;

        // On the left edge it moves from -half to 0. On the right it moves from x back by half: on
        // a 1080 px wide screen a collapsed x of 945 returns to 810.
        if (onLeftEdge) {
            animator = ValueAnimator.ofInt(-half, 0);
        } else {
            animator = ValueAnimator.ofInt(params.x, params.x - half);
        }

        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is cast to Integer because the animator was built with ofInt.
                params.x = (Integer) animation.getAnimatedValue();
                updateLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expandEnd = true;
                // Restarts the idle countdown, so the button stays out for at least HIDE_DELAY ms
                // after expanding.
                resetHideTimer();
            }
        });

        // Only the normal button fades; the red-packet image stays fully opaque.
        if (!redPacketEnabled) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(floatView, "alpha", HALF_ALPHA, 1f);
            alpha.setDuration(ANIMATION_DURATION);
            set.play(animator).with(alpha);
        } else {
            set.play(animator);
        }

        set.start();
    }

    /**
     * Restart the auto-hide timer
     */
    private void resetHideTimer() {
        // Also restarts polling that hideRunnable stopped after a skip or a collapse.
        lastTouchTime = System.currentTimeMillis();
        scheduleHide();
    }

    /**
     * Add single floating view to WindowManager.
     */
    private void attach() {
        // Prevents adding the same view to the WindowManager twice.
        if (attached) return;
        attached = true;
        addToWindow(floatView);
    }

    /**
     * Push layout update
     */
    private void updateLayout() {
        // windowManager is null after removeFloatView, so animation frames that arrive after
        // removal are ignored.
        if (windowManager != null) {
            windowManager.updateViewLayout(floatView, params);
        }
    }

    /**
     * Collapse menu to edge
     */
    private void hideToEdge() {
        // No collapse while already collapsed, while dragging, or while the home window is open.
        if (collapsed || dragging || HomeWindow.isShowing()) return;
        if (floatView == null) return;

        collapsed = true;
        // collapseEnd stays false until the slide ends, which blocks expandMenu and touches.
        collapseEnd = false;

        int half = getMenuSize() / 2;

        // Left edge: x goes to -half; right edge: x grows by half, e.g. 810 to 945, leaving half
        // the button visible.
        if (onLeftEdge) {
            animator = ValueAnimator.ofInt(params.x, -half);
        } else {
            animator = ValueAnimator.ofInt(params.x, params.x + half);
        }

        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.x = (Integer) animation.getAnimatedValue();
                updateLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // collapsed stays true; only expandMenu clears it.
                collapseEnd = true;
            }
        });
        if (!redPacketEnabled) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(floatView, "alpha", 1f, HALF_ALPHA);
            alpha.setDuration(ANIMATION_DURATION);
            set.play(animator).with(alpha);
        } else {

            set.play(animator);
        }
        set.start();
    }

    private void scheduleHide() {
        // Cancels any pending run first, so only one hideRunnable is ever queued.
        handler.removeCallbacks(hideRunnable);
        // Checks every 500 ms, so the collapse lands within about 500 ms after HIDE_DELAY; e.g.
        // idle since t=0, checks at 500, 1000, … 3000 ms, and the 3000 ms check hides.
        handler.postDelayed(hideRunnable, 500);
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Skip if the home window or the activity dialog is showing, or while dragging
            if (HomeWindow.isShowing() || dragging||ActivityDialog.isDialogShowing()) {
                return;
            }

            // Hide to edge once untouched long enough
            if (attached) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (elapsed >= HIDE_DELAY) {
                    Logger.log(TAG, "time  : " + elapsed);

                    // Returns after hiding, so polling stays stopped until expandMenu, a snap or
                    // onUserTouch restarts it.
                    hideToEdge();
                    return;
                }
            }
            // Not idle long enough yet, so it checks again in 500 ms.
            scheduleHide();
        }
    };

    /**
     * Remove single float view.
     */
    private void removeFloatView() {
        if (!attached) return; // Skip if already removed
        if (windowManager != null) {
            // Removes the view synchronously, so it is gone before show can attach a new one.
            windowManager.removeViewImmediate(floatView);
        }
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
        // Clearing the instance makes the next show build a new window.
        instance = null;
        windowManager = null;
        attached = false;
    }

    /**
     * Handle touch events
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false passes the event to the view's own handling, so a tap on a collapsed
        // button still reaches the click listener and expands it.
        if (HomeWindow.isShowing() || collapsed || !collapseEnd || !expandEnd || !snapEnd) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // For example, params.x 810 with downX 900 gives offsetX -90; a move to rawX 500
                // then sets x to 410.
                offsetX = params.x - downX;
                offsetY = params.y - downY;
                break;
            case MotionEvent.ACTION_MOVE:
                params.x = (int) (event.getRawX() + offsetX);
                params.y = (int) (event.getRawY() + offsetY);

                // Keep in bounds
                if (params.x < 0) params.x = 0;
                int maxX = screenWidth - getMenuSize();
                if (params.x > maxX) params.x = maxX;
                if (params.y < 0) params.y = 0;
                int maxY = screenHeight - getMenuSize();
                if (params.y > maxY) params.y = maxY;

                updateLayout();
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getRawX();
                float upY = event.getRawY();

                // A release within 6 px of the press on both axes counts as a tap: the button
                // snaps back to its current edge and returns false so the click fires.
                if (Math.abs(upX - downX) < 6 && Math.abs(upY - downY) < 6) {
                    dragging = false;
                    // Treat as a tap: snap back to the current edge
                    params.x = onLeftEdge ? 0 : screenWidth - getMenuSize();
                    updateLayout();
                    return false;
                }

                // A release at or left of mid-screen snaps left; e.g. on a 1080 px screen, upX 600
                // snaps right to 1080 - 270 = 810.
                int half = screenWidth / 2;
                int targetX;
                if (upX <= half) {
                    // Snap left
                    onLeftEdge = true;
                    targetX = 0;
                } else {
                    // Snap right
                    onLeftEdge = false;
                    targetX = screenWidth - getMenuSize();
                }

                // Saves the target position and edge before the animation runs.
                HomePager homePager = new HomePager(targetX, params.y, onLeftEdge);
                PreferenceHelper.getInstance().saveFloatMenu(homePager);

                // Animate to edge
                ValueAnimator anim = ValueAnimator.ofFloat(params.x, targetX);
                anim.setInterpolator(new AccelerateInterpolator());
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator a) {
                        float value = (float) a.getAnimatedValue();
                        params.x = (int) value;
                        updateLayout();
                    }
                });
                anim.setDuration(ANIMATION_DURATION);
                // snapEnd stays false until the snap ends; this blocks touches and clicks
                // meanwhile.
                snapEnd = false;

                AnimatorSet s = new AnimatorSet();
                s.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator a) {
                        // dragging clears only here, which keeps hideRunnable from collapsing the
                        // button mid-snap.
                        dragging = false;
                        snapEnd = true;
                        resetHideTimer();
                    }
                });
                s.play(anim);
                s.start();
                // Consumes the release, suppressing the click, only when targetX differs from
                // downX by more than 6 and the vertical move exceeds 6; otherwise it returns
                // false.
                if (Math.abs(targetX - downX) > 6 && Math.abs(upY - downY) > 6) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Add view to window
     */
    private void addToWindow(View view) {
        if (windowManager != null) {
            // Adding the view also starts the idle countdown and hide polling.
            windowManager.addView(view, params);
            resetHideTimer();
        }
    }
}
