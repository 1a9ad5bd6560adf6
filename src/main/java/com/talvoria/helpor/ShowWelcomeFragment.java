/*
 * Shows one page of a four-page intro sequence. The page index comes from the
 * "SHOWFLAG_CHOICE_POSITION" argument, defaults to 0 and selects one of four images. Only page 3
 * shows an entry view; tapping it records that the intro has been seen, opens ShowLoginActivity
 * and finishes the host activity.
 */
package com.talvoria.helpor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowLoginActivity;
import com.talvoria.utils.ShowFlagHelper;

public class ShowWelcomeFragment extends Fragment {
	private int[] resourceIds = { R.drawable.leader_01, R.drawable.leader_02,
			R.drawable.leader_03, R.drawable.leader_04_00 };

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.show_welcome_frament, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		// getArguments must be non-null here; when the key is missing, the index falls back to 0.
		int position = getArguments().getInt(
				"SHOWFLAG_CHOICE_POSITION", 0);
		// The modulo wraps larger indexes, so, for example, position 5 gives 5 % 4 = 1 and shows
		// leader_02.
		imageView.setImageResource(resourceIds[position % 4]);
		this.addEvent(position, view);
	}

	private void addEvent(final int position, View view) {
		final View entryView = view.findViewById(R.id.leader_entry);
		if (position == 3) {
			entryView.setVisibility(View.VISIBLE);
			entryView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// commit writes the preference synchronously, so the flag is stored before the
					// activity is left and the next launch reads false.
					ApplicationModel.getInstalls().shared.edit()
							.putBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, false).commit();
					getActivity().startActivity(new Intent( getActivity(),ShowLoginActivity.class));
					// Finishing the host takes the intro out of the back stack, so pressing back
					// on the login screen does not return to it.
					getActivity().finish();
				}
			});
		} else {
			entryView.setVisibility(View.GONE);
		}
	}
}
