package com.garlavo.android.chromecast.ui.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.utils.CastUtil;

/**
 * This fragment class is used to control overall behavior of mini cast controller.
 * </p>
 * Besides the title, it shows the name of the device being cast to, styled with the
 * castSubtitleTextAppearance attribute.
 * </p>
 * You can create your own mini controller for just need to extend {@link MiniControllerFragment} and override {@link MiniControllerFragment#onViewCreated(View, Bundle)}
 * Be sure there is NO View IDs conflict with {@link MiniControllerFragment} while writing your inherited
 * module of mini controller.
 */
public class CastMiniControllerFragment extends MiniControllerFragment {
    /**
     * A value of 0 means no subtitle appearance was resolved.
     */
    private int mSubtitleTextAppearance;
    private TextView mTitleView;
    private TextView mCastingToTextView;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // A value set through the castMiniControllerStyle theme attribute takes precedence over
        // the CastMiniController default style.
        final TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.CastMiniController,
                R.attr.castMiniControllerStyle,
                R.style.CastMiniController);


        mSubtitleTextAppearance = a.getResourceId(R.styleable.CastMiniController_castSubtitleTextAppearance, 0);

        // The TypedArray is recycled once the single value has been read.
        a.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mTitleView = (TextView) rootView.findViewById(R.id.title_view);
        mCastingToTextView = (TextView) rootView.findViewById(R.id.casting_to_view);
        // With no resolved appearance, the subtitle keeps the layout's own text style.
        if (mCastingToTextView != null && mSubtitleTextAppearance != 0) {
            mCastingToTextView.setTextAppearance(getActivity(), mSubtitleTextAppearance);
        }
        setCastingToText();
        return rootView;
    }


    private void setCastingToText() {
        if (mCastingToTextView == null) {
            return;
        }
        String routeName = NLCast.getManager().getDeviceName();
        // With no device name, the subtitle is hidden and the title may use two lines. Otherwise
        // the title is limited to one line and the subtitle shows the resource string, a space and
        // the name, for example "<castingto> Living Room".
        if (TextUtils.isEmpty(routeName)) {
            mCastingToTextView.setVisibility(View.GONE);
            mTitleView.setMaxLines(2);
        } else {
            mCastingToTextView.setVisibility(View.VISIBLE);
            CastUtil.setText(mCastingToTextView, (NLCastTextProvider.getInstance().getString(getContext(), R.string.nl_cast_castingto) + " " + routeName));
            mTitleView.setMaxLines(1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration follows the view lifecycle and is removed in onDestroyView, so updates only
        // reach views that exist.
        NLCast.getManager().addConnectionChangeListener(mCastConnectionChangeListener);
    }

    @Override
    public void onDestroyView() {
        NLCast.getManager().removeConnectionChangeListener(mCastConnectionChangeListener);
        super.onDestroyView();
    }

    /**
     * Connecting or disconnecting changes the device name, so the subtitle is rebuilt.
     */
    private final OnCastConnectionChangeListener mCastConnectionChangeListener = new OnCastConnectionChangeListener() {
        @Override
        public void onConnectionChange(boolean isConnected) {
            setCastingToText();
        }
    };
}
