/*
 * Collects RxJava subscriptions through addDisposable into a lazily created CompositeDisposable
 * and disposes them in onCleared, when the ViewModel's scope ends. Subclasses register each
 * subscription they start, so its callbacks stop once the ViewModel is cleared.
 */
package com.jalvatro.dogthree.ui.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseViewModel extends AndroidViewModel {

    public String className=getClass().getName();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public CompositeDisposable disposables;

    public void addDisposable(Disposable disposable){
        if(disposables==null){
            disposables=new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if(disposables!=null&&!disposables.isDisposed()){
            disposables.dispose();
        }
    }
}
