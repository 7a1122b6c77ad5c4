package com.galvilio.Base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutResID(), binds the views with
 * ButterKnife into mUnbinder, sets mActivity and then calls initView. Subclasses unbind
 * mUnbinder themselves (in onDestroyView).
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected Unbinder mUnbinder;

    public abstract int getLayoutResID();

    public abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResID(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mActivity = getActivity();
        initView(view);
        return view;
    }
}
