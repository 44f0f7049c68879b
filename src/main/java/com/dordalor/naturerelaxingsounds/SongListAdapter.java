/*
 * Backs the song ListView with one row per entry in songNames. Each row shows a title, a
 * play/pause image and a volume bar, and both controls send their row position to SoundPlayers.
 * Volumes are kept in the volumes array, not in the views, so a recycled row restores its bar from
 * that array. Each time a row is bound, its icon and whether its bar is enabled are recomputed
 * from SoundPlayers.isPlaying.
 */
package com.dordalor.naturerelaxingsounds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class SongListAdapter extends BaseAdapter {
	private Context context;
	private List<SoundItem> songs;
	private String songNames[] = { "Relax Nature Song 1",
			"Relax Nature Song 2", "Relax Nature Song 3",
			"Relax Nature Song 4", "Relax Nature Song 5",
			"Relax Nature Song 6", "Relax Nature Song 7",
			"Relax Nature Song 8", "Relax Nature Song 9",
			"Relax Nature Song 10", "Relax Nature Song 11",
			"Relax Nature Song 12", "Relax Nature Song 13",
			"Relax Nature Song 14", "Relax Nature Song 15",
			"Relax Nature Song 16", "Relax Nature Song 17",
			"Relax Nature Song 18", "Relax Nature Song 19",
			"Relax Nature Song 20", "Relax Nature Song 21",
			"Relax Nature Song 22", "Relax Nature Song 23",
			"Relax Nature Song 24" };

	private TextView titleView;

	/**
	 * Per-track volume in 0.0..1.0, indexed by row position, with every entry starting at 0.5.
	 */
	float volumes[] = { 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f,
			0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f,
			0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f,
			0.5f, 0.5f, 0.5f, 0.5f };

	/**
	 * Creates one SoundItem per name in order, so list position i is song i and matches
	 * SoundPlayers track i.
	 */
	public SongListAdapter(Context c) {
		context = c;
		songs = new ArrayList<SoundItem>();
		for (int i = 0; i < songNames.length; i++) {
			songs.add(new SoundItem(songNames[i]));
		}
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RelativeLayout relLayout;
		// Reuses the recycled row when the ListView supplies one and otherwise inflates a new row
		// without a parent.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			relLayout = (RelativeLayout) inflater.inflate(
                    R.layout.sec3_listview3_row_layout, null);
		} else {
			relLayout = (RelativeLayout) convertView;
		}
		final SeekBar seekBar = (SeekBar) relLayout.findViewById(R.id.seekbar_listview);
		final ImageView imageView = (ImageView) relLayout
				.findViewById(R.id.image_listView);

		// The volume bar is enabled only while the track at this position is playing.
		seekBar.setTag(position);
		if (SoundPlayers.isPlaying(position)) {
			seekBar.setEnabled(true);
		} else if (!SoundPlayers.isPlaying(position)) {
			seekBar.setEnabled(false);
		}
		// Attached again on every bind, replacing the listener from the row's previous position,
		// so a recycled row drives its new track.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Divides progress by 100 to get the track volume; for example, progress 75 stores
				// and applies 0.75.
				volumes[position] = ((float) seekBar.getProgress() / 100);
				SoundPlayers.setTrackVolume(position, volumes[position]);
			}
		});
		// Runs after the listener is attached, so when the stored value differs from the bar's
		// current progress, binding also reapplies the volume to the track. The default 0.5
		// becomes progress 50.
		seekBar.setProgress(Math.round(volumes[position] * 100));

		imageView.setTag(position);
		if (SoundPlayers.isPlaying(position)) {
			imageView.setBackgroundResource(R.drawable.ic_action_pause_over_video);
		} else if (!SoundPlayers.isPlaying(position)) {
			imageView
					.setBackgroundResource(R.drawable.ic_action_play_over_video);
		}
		// Toggles the track and keeps the bar and the icon in step with the new playing state.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SoundPlayers.isPlaying(position)) {
					SoundPlayers.pauseTrack(position);
					seekBar.setEnabled(false);
					imageView
							.setBackgroundResource(R.drawable.ic_action_play_over_video);
				} else if (!SoundPlayers.isPlaying(position)) {
					SoundPlayers.playTrack(position);
					seekBar.setEnabled(true);
					imageView
							.setBackgroundResource(R.drawable.ic_action_pause_over_video);
				}
			}
		});
		titleView = (TextView) relLayout.findViewById(R.id.txt_listView);
		SoundItem soundItem = (SoundItem) getItem(position);
		titleView.setText(soundItem.getTitle());
		return relLayout;
	}
}
