/*
 * Holds one drawer entry: its section type, title string resource, optional icon resource and a
 * settable badge count, which DrawerMenuAdapter reads to build a row.
 */
package clients.topazdev.fragments;

import clients.topazdev.utils.SectionsType;

class DrawerMenuItem
{
	private SectionsType mSectionType;
	private int stringId;
	private int imageId;
	private int badgeCount;

	/**
	 * Without an image id, imageId stays 0, which the adapter treats as no icon; badgeCount also
	 * starts at 0, which hides the badge.
	 */
	DrawerMenuItem(SectionsType sectionType, int stringId)
	{
		this.mSectionType = sectionType;
		this.stringId = stringId;
	}

	DrawerMenuItem(SectionsType sectionType, int stringId, int imageId)
	{
		this.mSectionType = sectionType;
		this.stringId = stringId;
		this.imageId = imageId;
	}

	public int getImageId()
	{
		return imageId;
	}

	public int getStringId()
	{
		return stringId;
	}

	public void setBadgeCount(int badgeCount)
	{
		this.badgeCount = badgeCount;
	}

	public int getBadgeCount()
	{
		return badgeCount;
	}

	public SectionsType getSectionType()
	{
		return mSectionType;
	}
}
