/*
 * Keeps a numbered list of debug lines and draws one page of them at a time onto an HScene. The
 * page field holds either the LAST_PAGE sentinel, meaning the tail page, or a page number counted
 * from 1. pageCount, firstIndexOnPage and endIndexOnPage turn that value into a range of list
 * indices. Paging methods change page and call repaint, which draws straight through the scene's
 * Graphics. addMessage redraws on its own only when following is on and the tail is shown.
 */
package com.draratro.spe.bdj;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBColor;
import org.dvb.ui.DVBGraphics;
import org.dvb.ui.UnsupportedDrawingOperationException;
import org.havi.ui.HScene;

public class DebugPanel {
	/**
	 * Sentinel for the tail page; being negative, it cannot equal a real page number.
	 */
	private static final int LAST_PAGE = -99;
	private boolean follow = false;
	private int page = LAST_PAGE;
	private int linesPerPage = 35;

	ArrayList messages;
	Font font;
	Color textColor = Color.green;
	Color messageColor;
	HScene scene;
	
	final int textX = 90;
	final int textY = 60;
	final int lineGap = 8;

	int noMessageX;
	int noMessageY;
	int spare;

	DVBColor background = new DVBColor(0, 0, 0, 0);

	private static int messageCount = 0;
	
	public DebugPanel(String fontFile, Color messageColor, HScene scene) {
		this.scene = scene;		
		messages = new ArrayList();

		font = new Font(fontFile, Font.BOLD, 20);
		
		if (messageColor != null) {
			this.messageColor = messageColor;
		} else {
			this.messageColor = Color.white;
		}
		
		noMessageY = 10;
		noMessageX = 10;
	}
	
	/**
	 * Ceiling division: 70 messages give 2 pages, 71 give 3.
	 */
	public int pageCount() {
		int pageCount = messages.size() / linesPerPage;
		if (messages.size() % linesPerPage != 0) {
			pageCount++;
		}
		return pageCount;
	}
	
	/**
	 * True only for an explicit page before the last; LAST_PAGE and the final numbered page both
	 * count as not paging.
	 */
	public boolean isPaging() {
		if (page == LAST_PAGE)
			return false;
			
		if (page < pageCount()) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean canPageBack() {
		if ((page == LAST_PAGE) && (pageCount() > 1)) {
			return true;
		}
		
		if (page > 1) 
			return true;
		else
			return false;
	}
	
	/**
	 * From the tail with 3 pages this goes to page 2; otherwise it steps back one, and
	 * canPageBack's page > 1 check keeps it from going below 1.
	 */
	public void previousPage() {
		if (canPageBack()) {
			if (page == LAST_PAGE) {
				page = pageCount() - 1;
			} else {
				page--;
			}
			repaint();
		}
	}
	
	public void showTail() {
		page = LAST_PAGE;
		addMessage("following debug tail...");
	}
	
	public void nextPage() {
		if(isPaging()) {
			page = page + 1;
			repaint();
		}
		
		// Reaching pageCount switches to LAST_PAGE, so the view goes on tracking new messages
		// instead of staying on a fixed number.
		if (page == pageCount()) {
			page = LAST_PAGE;
		}
	}

	public void setPage(int page) {
		// Unlike previousPage, LAST_PAGE here maps to pageCount() - 1, and page 0 is rejected
		// since pages count from 1.
		if (page == LAST_PAGE) {
			page = pageCount() - 1;
		}
		
		if (page < pageCount() && page > 0) {
			this.page = page;
			repaint();
		}
	}
	
	public void addMessage(String message) {
		// The counter is static, so numbering is shared by every DebugPanel instance.
		messageCount++;
		String displayMessage = (messageCount + ": ") + message;
		messages.add(displayMessage);
		
		if ((follow) && (isAtLastPage()) ) {
			repaint();
		}
	}

	public void startFollowing() {
		follow = true;
	}

	public void stopFollowing() {
		follow = false;
	}
	
	public void repaint() {
		redraw();
	}
	
	public void setMessageColor(Color messageColor) {
		this.messageColor = messageColor;
		
		if (follow) {
			repaint();
		}
	}

	private boolean isAtLastPage() {
		if ((page == LAST_PAGE) || (page == pageCount())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Example with 71 messages on the tail page: page 3 gives a start of 3*35-35 = 70.
	 */
	private int firstIndexOnPage() {
		int page = isAtLastPage() ? pageCount() : this.page;
		int startIndex = page * linesPerPage - linesPerPage;
		return startIndex;		
	}

	/**
	 * On the tail page the end is the start plus the remainder (71 messages: 70+1 = 71), or a full
	 * page when the remainder is 0; with fewer messages than a page, the end is the start plus the
	 * list size.
	 */
	private int endIndexOnPage() {
		if (isAtLastPage()) {
			int spare = messages.size() % linesPerPage;
			return firstIndexOnPage() + (spare == 0 ? linesPerPage : spare);
		}
		else if (messages.size() < linesPerPage) {
			return firstIndexOnPage() + messages.size();
		}

		return firstIndexOnPage() + linesPerPage;
	}

	private void redraw() {
		Graphics g = scene.getGraphics();
		
		g = paintPage(g);
		
		g.dispose();
		
		// sync flushes pending drawing so the redrawn page appears without waiting on the toolkit.
		Toolkit.getDefaultToolkit().sync();
	}
		
	protected Graphics paintPage(Graphics g) {
		
		DVBGraphics dvb = null;
		dvb = (DVBGraphics)g;
		
		try {
			if (dvb != null) {
				// Src makes the fill below replace pixels instead of blending, so the transparent
				// background clears earlier text; players that lack it keep their default
				// composite.
				dvb.setDVBComposite(DVBAlphaComposite.Src);
			}
		} catch (UnsupportedDrawingOperationException e) {
			// The setDVBComposite operation is not supported
	   	}

		g.setColor(background);
	   	g.fillRect(0, 0, 1920, 1080);
		
		int counter = 0;
		
		if (messages.size() != 0) {
			int firstIndex = firstIndexOnPage();
			int endIndex = endIndexOnPage();
	
			g.setColor(textColor);
			if (font != null) 
				g.setFont(font);
			// The header sits above the first line: 60 - 8 - 20 = 32 with the size-20 font.
			g.drawString(messages.size() + " total messages. Now viewing page " + (page == LAST_PAGE ? pageCount() : page) + " of " + pageCount(), textX, textY - 8 - font.getSize());
		
			g.setColor(messageColor);
			if (font != null)
				g.setFont(font);
			for (int i = firstIndex; i < endIndex; i++) {
				// Each line moves down by the font size plus lineGap, giving lines at y = 60, 88,
				// 116 and so on.
				g.drawString((String) messages.get(i), textX, textY + (counter++ * (font.getSize() + lineGap)));
			}
		} else {
			g.drawString("No Messages", this.noMessageX, this.noMessageY);
		}

		return g;
	}

}
