/*
 * Takes the fragment's view from initView in onCreateView, runs initData and initListener once the
 * host activity is created, and disposes RxJava subscriptions on destroy. onCreate caches the host
 * activity in the activity field, and inflateView uses it as its context, so inflateView works
 * only after onCreate. Subscriptions given to addDisposable are held in one lazily created
 * CompositeDisposable.
 */
package com.jalvatro.dogthree.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    public FragmentActivity activity;

    public String className = getClass().getName();

    public CompositeDisposable disposables;

    public abstract View initView();

    public abstract void initData();

    public abstract void initListener();


    public View inflateView(int layoutId) {
        return View.inflate(activity, layoutId, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caching the activity here gives inflateView a context before onCreateView calls
        // initView.
        activity=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so fields bound in initView are already set.
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // disposables is null when addDisposable was never called.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public void addDisposable(Disposable disposable) {
        // The composite is created on first use, so a fragment without subscriptions never
        // allocates one.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }
}
