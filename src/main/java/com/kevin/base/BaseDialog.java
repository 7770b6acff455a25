/*
 * Dialog built through a Builder that holds the content view, the animation style and the cancel
 * flags. Each setter stores its value and applies it at once if the dialog already exists, so
 * setters work both before and after create. create builds the dialog once and applies all stored
 * values, and show calls create when needed. The type parameter B lets subclass builders return
 * their own type from the chained setters.
 */
package com.kevin.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.kevin.base.action.ClickAction;
import com.kevin.base.action.ResourcesAction;

/**
 * Dialog base; dialogs are put together with a {@link Builder}.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Holds the content view before the dialog exists; the chainable setters return B.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements ClickAction, ResourcesAction {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        private int mAnimStyle;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflating against a throwaway FrameLayout reads the root's layout params without
            // attaching the view. Each call replaces the previous content view.
            mContentView = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            if (mDialog != null) {
                mDialog.setContentView(mContentView);
            }
            return (B) this;
        }

        /** 窗口动画样式，如 AnimAction.ANIM_BOTTOM */
        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            if (mDialog != null) {
                mDialog.getWindow().setWindowAnimations(id);
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            if (mDialog != null) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            // Searches only the content view, so setContentView must be called first.
            return mContentView.findViewById(id);
        }

        /**
         * Makes the dialog once; later calls return the same one.
         */
        public BaseDialog create() {
            if (mDialog == null) {
                mDialog = new BaseDialog(mContext);
                mDialog.setContentView(mContentView);
                // 触摸外部取消会打开可取消，所以先设置它
                mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
                mDialog.setCancelable(mCancelable);
                // Zero means no style was set, and the window keeps its default animations.
                if (mAnimStyle != 0) {
                    mDialog.getWindow().setWindowAnimations(mAnimStyle);
                }
            }
            return mDialog;
        }

        public BaseDialog show() {
            if (mDialog == null) {
                create();
            }
            // Every call shows the same dialog instance; no new dialog is built.
            mDialog.show();
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        /** 宿主 Activity */
        public Activity getActivity() {
            Context context = mContext;
            // Walks down the base contexts of wrappers, such as theme wrappers, until it reaches
            // an Activity. It returns null when the chain ends without one, as with an application
            // context.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
