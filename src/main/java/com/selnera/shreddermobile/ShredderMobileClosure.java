/*
 * Runs one HTTP request on its own thread and routes the reply lines to the owner's screens. The
 * constructor cancels any active request. run then registers this thread as the active request and
 * calls sendRequest. Unless the request was cancelled, run filters the lines by request type and
 * shows them in the message box, the game view or the menu. sendRequest adds the code, language
 * and version parameters, sends by POST or GET as set in GameSettings, and reads until end of
 * stream or the SYS:DONE marker. It then offers each line to the owner's message handler, which
 * may consume it.
 */
package com.selnera.shreddermobile;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.ChessUtil;
import unnamed.GameSettings;

public final class ShredderMobileClosure extends Thread
{
	private final ShredderMobile owner;
	private String url;
	private String body;
	/**
	 * Selects how run treats the reply: 1 and 2 filter lines for the message box, 7 saves tactics,
	 * 9 feeds the game view, 3 shows the lines as they are, and 4 to 6 return to the menu; any
	 * other value only shows pending messages.
	 */
	private int requestType; 
	
	/**
	 * Written by another thread to abandon the request; volatile so the read loop and the checks
	 * in run see the change.
	 */
	public volatile boolean cancelled;
	
	/**
	 * Kept in fields while open so the finally block in sendRequest can close them; each is set
	 * back to null once closed.
	 */
	public InputStream input;
	public DataOutputStream output;
	public HttpConnection connection;

	public ShredderMobileClosure(ShredderMobile owner, String url, String body, int requestType)
	{
		this.owner = owner;		
		cancelled = false;
		input = null;
		output = null;
		connection = null;
		
		this.url = url;
		this.body = body;
		this.requestType = requestType;
		
		// This runs on the creating thread at construction, before this thread starts.
		ShredderMobile.cancelRequest();
	}

	public final void run()
	{
		{
			// Cleared first so the check after the reply reflects only messages handled during
			// this request.
			ShredderMobile.setOnlineGameAccepted(owner, false);
			
			try
			{
				ShredderMobile.setActiveRequest(this);
				
				Vector responses = sendRequest();
				
				// A cancelled request returns before the setActiveRequest(null) at the end, and
				// nothing is shown.
				if (cancelled)
						return;
					
				owner.showPendingMessages();
				
				// An accepted online game takes priority over the request type: the active request
				// is cleared here and play starts.
				if (ShredderMobile.isOnlineGameAccepted(owner))
				{
					ShredderMobile.setActiveRequest(null);
					
					owner.requestPlay(true);
					
					return;
				}
				
				switch (requestType)
				{
					// Drops BEGIN markers and short lines, and cuts the list at the first ERROR,
					// ECO or END line; each i-- keeps the index on the line that slid into the
					// removed slot. Example: [BEGIN, A, NEXTCOLOR, B, END, C] becomes [A,
					// NEXTCOLOR, B].
					case 1:
						for (int i = 0; i < responses.size(); i++)
						{
							String response = (String)responses.elementAt(i);
							
							if (response.equals("BEGIN"))
							{
								responses.removeElementAt(i);
								i--;
							}
							else if (response.equals("ERROR") ||
									 response.equals("ECO") ||
									 response.equals("END"))
							{
								while (responses.size() > i)
										responses.removeElementAt(i);
								
								break;
							}
							else if (response.length() < 3)
							{
								responses.removeElementAt(i);
								i--;
							}
						}
						
						int startRemove = 0;
						
						// With white to move, everything from NEXTCOLOR onward is removed;
						// otherwise everything up to and including it is removed. Example: [A,
						// NEXTCOLOR, B] keeps [A] or [B]. Without a separator, the first branch
						// keeps all lines and the second keeps none.
						if (ShredderMobile.getGameOf(owner).whiteToMove)
						{
							startRemove = 0;
							while (startRemove < responses.size() && !((String)responses.elementAt(startRemove)).equals("NEXTCOLOR"))
								startRemove++;
							while (responses.size() > startRemove)
								responses.removeElementAt(startRemove);
						}
						else
						{
							startRemove = 0;
							// startRemove stays 0 here; each removal shifts the next line to the
							// front until NEXTCOLOR reaches index 0 or the list is empty.
							while (startRemove < responses.size() && !((String)responses.elementAt(startRemove)).equals("NEXTCOLOR"))
								responses.removeElementAt(startRemove);
							
							// Removes the NEXTCOLOR separator itself; without one the list is
							// already empty.
							if (responses.size() > 0)
								responses.removeElementAt(startRemove);
						}
						
						// Checked again so a cancel that arrives during filtering shows nothing.
						if (cancelled)
								return;
						
						owner.messageBox.setRankedLines(responses);
						owner.canvas.setActiveScreen(owner.messageBox);
						
						break;
					
					// The same marker and length filtering as case 1, without the split at
					// NEXTCOLOR.
					case 2:
						for (int i = 0; i < responses.size(); i++)
						{
							String response = (String)responses.elementAt(i);
							
							if (response.equals("BEGIN"))
							{
								responses.removeElementAt(i);
								i--;
							}
							else if (response.equals("ERROR") ||
									 response.equals("ECO") ||
									 response.equals("END"))
							{
								while (responses.size() > i)
									responses.removeElementAt(i);
								
								break;
							}
							else if (response.length() < 3)
							{
								responses.removeElementAt(i);
								i--;
							}
						}
						
						if (cancelled)
								return;
						
						owner.messageBox.setAnalysisLines(responses);
						owner.canvas.setActiveScreen(owner.messageBox);
						
						break;
						
					case 7:
						// get tactic
						
						for (int i = 0; i < responses.size(); i++)
						{
							String response = (String)responses.elementAt(i);
							
							if (response.length() < 3)
							{
								responses.removeElementAt(i);
								i--;
							}
						}
						
						// The tactics are stored through GameSettings before startOnlineTactics is
						// called.
						GameSettings.saveOnlineTactics(responses);
						owner.startOnlineTactics();
						
						break;
					
					case 9:
						// get studied moves
						
						owner.gameView.setPendingLines(responses);				
						
						// Only switches screens when the game view isn't already the active one.
						if (!owner.canvas.isActiveScreen(owner.gameView))
							owner.canvas.setActiveScreen(owner.gameView);
						
						break;	
						
					case 3:
						// just show message
						
						owner.messageBox.setEntries(responses);
						owner.canvas.setActiveScreen(owner.messageBox);
						
						break;
						
					// Cases 4 and 5 return to the menu and redraw it; case 6 returns without the
					// explicit render.
					case 4:
						owner.showMenu();
						owner.menu.render();
						
						break;
						
					case 5:
						owner.showMenu();
						owner.menu.render();
						
						break;
						
					case 6:
						owner.showMenu();
						
						break;
				}
			}
			catch (Exception ee)
			{	
				// Any exception from the request or the handling above returns to the menu, and
				// control falls through to clear the active request.
				owner.showMenu();
			}
		}
		
		ShredderMobile.setActiveRequest(null);
	}
	
	/**
	 * Builds the form body, performs the request and keeps reply lines of three or more
	 * characters. It then removes the lines that the owner's handler consumes. A cancelled request
	 * yields an empty vector; other failures are rethrown to run.
	 */
	private Vector sendRequest() throws Exception
	{
		Vector responses = new Vector();;
		
		// Extra parameters go between code and lang; a null body yields only code, lang and ver.
		if (body != null)
		    body = "code=" + GameSettings.getCode() + "&" + body + "&lang=" + (GameSettings.getLanguage()) + "&ver=" + "1.1.2";
		else
			body = "code=" + GameSettings.getCode() + "&lang=" + (GameSettings.getLanguage()) + "&ver=" + "1.1.2";
		
		try
		{
			if (GameSettings.usePostMethod())
			{
				// connect POST
				
		        connection = (HttpConnection)Connector.open(url);
		        connection.setRequestMethod("POST");

		        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		        connection.setRequestProperty("Connection", "close");
		        connection.setRequestProperty("Content-Length", "" + body.length());

		        output = connection.openDataOutputStream();
		        
		        output.write(body.getBytes());
			}
			else
			{
				// connect GET
				
				connection = (HttpConnection)Connector.open(url + "?" + body);
				connection.setRequestMethod("GET");
			}
	        
	        final StringBuffer result = new StringBuffer();

	        input = connection.openInputStream();
	        
	        connection.getLength();
	        
	        int c;
	        int bytes = 0;
	        
	        
	        String tempStr;
	        
	        // read until the stream ends or the response closes with "SYS:DONE"
	        while (!cancelled && (c = input.read()) != -1)
	        {
	    		result.append((char)c);
	        	
	    		bytes++;
	    		
	    		// After each byte the last eight characters are compared with the marker, so
	    		// reading stops as soon as SYS:DONE arrives, even if the connection stays open.
	    		// Each byte becomes one char, so a multi-byte character turns into several chars.
	    		if (bytes >= 8 &&
	    			result.charAt(bytes - 1) ==  'E' && result.charAt(bytes - 2) ==  'N' &&
	    			result.charAt(bytes - 3) ==  'O' && result.charAt(bytes - 4) ==  'D' &&
	    			result.charAt(bytes - 5) ==  ':' && result.charAt(bytes - 6) ==  'S' &&
	    			result.charAt(bytes - 7) ==  'Y' && result.charAt(bytes - 8) ==  'S')
	    			break;
	        }
	        
	        tempStr = result.toString();
	        
	        // The length test also drops any empty pieces left by blank lines or a trailing
	        // newline.
	        String[] tempLines = ChessUtil.split(tempStr, "\n");
	        
	        for (int i = 0; i < tempLines.length; i++)
	        {
				if (tempLines[i].length() >= 3)
					responses.addElement(tempLines[i]);
	        }
		}
		catch (Exception ee)
		{
			// a failed request is handled by run as an error; a cancelled one is dropped below
			if (!cancelled)
				throw ee;
		}
		finally
		{
			// Each close has its own try, so one failure still lets the others close.
			try
			{
				if (input != null)
				{
					input.close();
					input = null;
				}
			}
			catch (Exception e) {}
			
			try
			{
				if (output != null)
				{
					output.close();
					output = null;
				}
			}
			catch (Exception e) {}
			
			try
			{
				if (connection != null)
				{
					connection.close();
					connection = null;
				}
			}
			catch (Exception e) {}
		}
		
		// Partial lines from a cancelled request never reach the message handler.
		if (cancelled)
				responses.removeAllElements();
		
		for (int i = 0; i < responses.size(); i++)
		{
			// Consumed lines are removed, and i-- re-examines the line that shifted into their
			// slot.
			boolean consumed = ShredderMobile.handleMessage(owner, (String)responses.elementAt(i));
			
			if (consumed)
			{
				responses.removeElementAt(i);
				i--;
			}
		}
		
		return responses;
	}
}
