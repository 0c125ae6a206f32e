package com.jalvatro.dogthree.ui.base;

public abstract class BaseLazyLoadFragment extends BaseFragment {

    /**
     * True while loading waits for the fragment to become visible.
     */
    public boolean lazyLoaded = false;

    @Override
    public void initData() {
        // Set before the visibility check. A hidden page loads later in setUserVisibleHint, while
        // a visible page loads now and clears the flag.
        lazyLoaded = true;
        //针对第一个可见的Fragment进行懒加载
        if (getUserVisibleHint()) {
            loadData();
            bindListeners();
            lazyLoaded = false;
        }
    }

    @Override
    public void initListener() {

    }

    /**
     * Fragment变为可见时执行尚未完成的懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (lazyLoaded && isVisibleToUser) {
            lazyLoaded = false;
            loadData();
            bindListeners();
        }
    }

    /**
     * 视图销毁时重置lazyLoaded
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyLoaded = false;
    }

    public abstract void loadData();

    public abstract void bindListeners();

}
