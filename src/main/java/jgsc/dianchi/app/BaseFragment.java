/*
 * Base for fragments that inflate their content view once, keep it across view recreations, and
 * load data lazily. lazyLoad calls initData only when three flags hold together: isPrepared, set
 * in onCreateView; isVisible, set from setUserVisibleHint; and isFirstLoad. On the first
 * onCreateView the order is initView, lazyLoad, setListener, processLogic, and initView must call
 * setContentView because mContentView is what gets returned. Later view creations only detach the
 * cached view from its old parent and return it.
 */
package jgsc.dianchi.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jgsc.dianchi.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected String TAG;
    protected View mContentView;
    protected Activity mActivity;
    protected boolean isPrepared;
    protected boolean isFirstLoad = true;
    protected boolean mIsImmersion;
    protected boolean isVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast straight to Activity, so attaching to a non-Activity context
        // throws.
        mActivity = (Activity) context;
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
            onUserVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void lazyLoad() {
        // Example: the view is created while the hint is false, so it is skipped; a later hint of
        // true runs initData and clears isFirstLoad; further true hints are skipped until
        // onCreateView resets isFirstLoad.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        isFirstLoad = false;
        initData();
    }

    protected <VT extends View> VT getViewById(@IdRes int id) {
        // Works only after setContentView; before that mContentView is null and this throws.
        return mContentView.findViewById(id);
    }

    protected void setContentView(@LayoutRes int layoutResId) {
        // Inflated with the application context and no parent, so the root's layout attributes
        // have no parent to apply to and the activity theme is not used.
        mContentView = LayoutInflater.from(JlApplication.getInstance()).inflate(layoutResId, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isFirstLoad is reset on every view creation, so when a cached view is returned, the next
        // visible hint runs initData again.
        isFirstLoad = true;
        isPrepared = true;
        if (mContentView == null) {
            initView(savedInstanceState);
            lazyLoad();
            setListener();
            mIsImmersion = true;
            processLogic(savedInstanceState);
        } else {
            // A view can have only one parent, and returning the cached view while it is still
            // attached would make the container's add throw, so it is detached first.
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * @param resId   空数据的图片
     * @param message 空数据的消息
     */
    protected View getEmptyView(int resId, String message) {
        // R.layout.empty_view must have a LinearLayout root containing img_empty and tv_empty, or
        // the cast or the lookups fail.
        LinearLayout v = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.empty_view, null);
        ImageView imageView = v.findViewById(R.id.img_empty);
        imageView.setBackgroundResource(resId);
        TextView textView = v.findViewById(R.id.tv_empty);
        textView.setText(message);
        return v;
    }

    /**
     * 初始化view
     */
    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * 设置相关监听
     */
    protected abstract void setListener();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 对用户可见时调用
     */
    protected abstract void onUserVisible();

    /**
     * 沉浸式
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
