/*
 * Holds a sound's title and a public selected flag, which starts false.
 */
package com.dordalor.naturerelaxingsounds;

public final class SoundItem
{
	private String title;
	public boolean selected;

	public final String getTitle()
	{
		return title;
	}

	public SoundItem(String title)
	{
		this.title = title;
		selected = false;
	}
}
