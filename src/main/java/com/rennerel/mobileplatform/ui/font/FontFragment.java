package com.rennerel.mobileplatform.ui.font;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rennerel.mobileplatform.R;

/**
 * The first tab of MainActivity.
 */
public class FontFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font, container, false);
    }
}
