/*
 * Holds nine String values for one news entry: HeadLinesID, title, Content, ContentFavicon,
 * TitieFavicon, CreationTime, Count, Page and CountPage. They are set through setters after the
 * implicit no-arg constructor.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

public class NewsInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized identifier stable across recompiles; leave it
	 * unchanged so data written earlier still deserializes, and change it only after an
	 * incompatible field change.
	 */
	private static final long serialVersionUID = -5803951142372439757L;
	private String HeadLinesID;
	private String title;
	private String Content;
	private String ContentFavicon;
	private String TitieFavicon;
	private String CreationTime;
	private String Count;
	private String Page;
	private String CountPage;

	public String getHeadLinesID() {
		return HeadLinesID;
	}

	public void setHeadLinesID(String headLinesID) {
		HeadLinesID = headLinesID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getContentFavicon() {
		return ContentFavicon;
	}

	public void setContentFavicon(String contentFavicon) {
		ContentFavicon = contentFavicon;
	}

	public String getTitieFavicon() {
		return TitieFavicon;
	}

	public void setTitieFavicon(String titieFavicon) {
		TitieFavicon = titieFavicon;
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getPage() {
		return Page;
	}

	public void setPage(String page) {
		Page = page;
	}

	/**
	 * Page and CountPage are text; nothing here checks or compares them, so callers must parse
	 * both and handle null.
	 */
	public String getCountPage() {
		return CountPage;
	}

	public void setCountPage(String countPage) {
		CountPage = countPage;
	}


	

	

	/**
	 * Prints all nine instance fields; the static serialVersionUID is not included.
	 */
	@Override
	public String toString() {
		return "NewsInfo [HeadLinesID=" + HeadLinesID + ", title=" + title
				+ ", Content=" + Content + ", ContentFavicon="
				+ ContentFavicon + ", TitieFavicon=" + TitieFavicon
				+ ", CreationTime=" + CreationTime + ", Count=" + Count
				+ ", Page=" + Page + ", CountPage=" + CountPage + "]";
	}
	
	
}
