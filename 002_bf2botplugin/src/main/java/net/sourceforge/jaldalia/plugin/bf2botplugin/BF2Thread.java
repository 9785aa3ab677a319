package net.sourceforge.jaldalia.plugin.bf2botplugin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.regex.Matcher;

public class BF2Thread extends Thread {
	
	HashMap subVals = new HashMap();
	boolean msgIrc = true;

	DatagramSocket socket;
	
	BF2BotPlugin matchPlugin = null;
	HashMap config = null;
	
	public BF2Thread(BF2BotPlugin plugin){
		matchPlugin = plugin;
		config = matchPlugin.getConfig();
	}
	
	public void run() {
		try {
			receivePackets(BF2BotPlugin.REPORT_CHANNEL,"","","");
		} catch (SocketException se) {
			if (se.getMessage().equalsIgnoreCase("socket closed")) {
				//do nothing - thread has termination requested
			} else {
				se.printStackTrace();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		finally {
			if (socket != null) {
				socket.close();
				socket=null;
			}
		}
	}
	
	public void destroy() {
		if (socket != null) {
			socket.close();
		}
	}
	
	public void setMsgIrc(boolean msgs) {
		msgIrc = msgs;
	}
	
	private void processLogLine(String channel, String sender, String login, String hostname, String line) {
		try
		{
			if(line == null || line.length() == 0){ return; }
			String output = "";
			
			int marker = line.indexOf(":");

			if(marker > 0){
				
				String action = line.substring(0,marker);
				
				//get generic output details (to insert specific items into)
				output = (String)config.get(action);
				
				if(action.startsWith("gameState"))
				{
					//quoted: the values are replacements below, where '$' and '\' would be group references
					String values = Matcher.quoteReplacement(line.substring(action.length()+1, line.length()).trim());
					String[] pieces = values.split(",");
					
					if(action.equals("gameStatePlaying"))
					{
						if(config.containsKey("team1Name"))
							config.remove("team1Name");
						if(config.containsKey("team2Name"))
							config.remove("team2Name");
						//team names
						config.put("team1Name",pieces[0]);
						config.put("team2Name",pieces[1]);
						output = output.replaceAll("\\$\\{map\\}", pieces[2]);
						output = output.replaceAll("\\$\\{playerCount\\}", pieces[3]);
					}
					else if(action.equals("gameStateEndGame"))
					{
						//tickets
						output = output.replaceAll("\\$\\{team1\\}", pieces[0]);
						output = output.replaceAll("\\$\\{team1tickets\\}", pieces[1]);
						output = output.replaceAll("\\$\\{team2\\}", pieces[2]);
						output = output.replaceAll("\\$\\{team2tickets\\}", pieces[3]);
						//colours
						output = output.replaceAll("\\$\\{team1Colour\\}", (String)config.get("team1Colour"));
						output = output.replaceAll("\\$\\{team2Colour\\}", (String)config.get("team2Colour"));
						//map
						output = output.replaceAll("\\$\\{map\\}", pieces[4]);
					}
					
				}
				else if(action.startsWith("ticketStatus"))
				{
					String values = Matcher.quoteReplacement(line.substring(action.length()+1, line.length()).trim());
					String[] pieces = values.split(",");
					//tickets
					output = output.replaceAll("\\$\\{team1\\}", pieces[0]);
					output = output.replaceAll("\\$\\{team1tickets\\}", pieces[1]);
					output = output.replaceAll("\\$\\{team2\\}", pieces[2]);
					output = output.replaceAll("\\$\\{team2tickets\\}", pieces[3]);
					//colours
					output = output.replaceAll("\\$\\{team1Colour\\}", (String)config.get("team1Colour"));
					output = output.replaceAll("\\$\\{team2Colour\\}", (String)config.get("team2Colour"));
					//map
					output = output.replaceAll("\\$\\{map\\}", pieces[4]);
				}
				else if(action.startsWith("player"))
				{
					String values = Matcher.quoteReplacement(line.substring(action.length()+1, line.length()).trim());
					String[] pieces = values.split(",");
					
					if(action.equals("playerConnect"))
					{
						output = output.replaceAll("\\$\\{player\\}", pieces[0]);
					}
					else if(action.equals("playerChangeTeam"))
					{
						//team id
						String teamName = (String)config.get("team"+pieces[1]+"Name");
						String teamColour = (String)config.get("team"+pieces[1]+"Colour");
						
						//colours
						output = output.replaceAll("\\$\\{teamColour\\}", teamColour);
						//name
						output = output.replaceAll("\\$\\{player\\}", pieces[0]);
						//team
						output = output.replaceAll("\\$\\{playerTeam\\}", teamName);
					}
					else if(action.equals("playerRevived"))
					{
						String teamColour = (String)config.get("team"+pieces[0]+"Colour");
						//colours
						output = output.replaceAll("\\$\\{teamColour\\}", teamColour);
						//reviver details
						output = output.replaceAll("\\$\\{player\\}", pieces[1]);
						output = output.replaceAll("\\$\\{playerScore\\}", pieces[2]);
						output = output.replaceAll("\\$\\{playerKills\\}", pieces[3]);
						output = output.replaceAll("\\$\\{playerDeaths\\}", pieces[4]);
						//revivee details
						output = output.replaceAll("\\$\\{patient\\}", pieces[5]);
						output = output.replaceAll("\\$\\{patientScore\\}", pieces[6]);
						output = output.replaceAll("\\$\\{patientKills\\}", pieces[7]);
						output = output.replaceAll("\\$\\{patientDeaths\\}", pieces[8]);
					}
					else if(action.equals("playerKilledSelf"))
					{
						//colour
						String teamColour = (String)config.get("team"+pieces[1]+"Colour");
						//colours
						output = output.replaceAll("\\$\\{teamColour\\}", teamColour);
						//player details
						output = output.replaceAll("\\$\\{player\\}", pieces[0]);
						output = output.replaceAll("\\$\\{playerScore\\}", pieces[2]);
						output = output.replaceAll("\\$\\{playerKills\\}", pieces[3]);
						output = output.replaceAll("\\$\\{playerDeaths\\}", pieces[4]);
					}
					else if(action.equals("playerTeamkilled"))
					{
						String teamColour = (String)config.get("team"+pieces[0]+"Colour");
						//colours
						output = output.replaceAll("\\$\\{teamColour\\}", teamColour);
						//killer details
						output = output.replaceAll("\\$\\{player\\}", pieces[1]);
						output = output.replaceAll("\\$\\{playerScore\\}", pieces[2]);
						output = output.replaceAll("\\$\\{playerKills\\}", pieces[3]);
						output = output.replaceAll("\\$\\{playerDeaths\\}", pieces[4]);
						//killed details
						output = output.replaceAll("\\$\\{victim\\}", pieces[5]);
						output = output.replaceAll("\\$\\{victimScore\\}", pieces[6]);
						output = output.replaceAll("\\$\\{victimKills\\}", pieces[7]);
						output = output.replaceAll("\\$\\{victimDeaths\\}", pieces[8]);
					}
					else if(action.equals("playerKilled"))
					{
						//colours
						String teamColour = (String)config.get("team"+pieces[1]+"Colour");
						output = output.replaceAll("\\$\\{teamColour\\}", teamColour);
						String victimColour = (String)config.get("team"+pieces[6]+"Colour");
						output = output.replaceAll("\\$\\{victimColour\\}", victimColour);

						//killer details
						output = output.replaceAll("\\$\\{player\\}", pieces[0]);
						output = output.replaceAll("\\$\\{playerScore\\}", pieces[2]);
						output = output.replaceAll("\\$\\{playerKills\\}", pieces[3]);
						output = output.replaceAll("\\$\\{playerDeaths\\}", pieces[4]);
						//killed details
						output = output.replaceAll("\\$\\{victim\\}", pieces[5]);
						output = output.replaceAll("\\$\\{victimScore\\}", pieces[7]);
						output = output.replaceAll("\\$\\{victimKills\\}", pieces[8]);
						output = output.replaceAll("\\$\\{victimDeaths\\}", pieces[9]);
						
						//weapon
						String weapon = pieces[10];
						
						//finds the first occurrence of _ in the String and returns the substring between the first two occurrences of that character, or if none is present just returns the rest of the string.
						int start = weapon.indexOf("_") + 1;
						String resolvedWeapon = weapon;
						
						if( start > 0 ) {
							int end = resolvedWeapon.indexOf( "_", start );
							if (end >= 0) {
								resolvedWeapon = resolvedWeapon.substring( start, end);
							} else {
								resolvedWeapon = resolvedWeapon.substring( start);
							}
						}
						
						resolvedWeapon = matchPlugin.mappings.getProperty( resolvedWeapon.toLowerCase() );
						
						if (resolvedWeapon != null) {
							weapon = resolvedWeapon;
						}
						 
						
						output = output.replaceAll("\\$\\{weapon\\}", weapon);
						
					}
					
					else if(action.equals("playerDisconnect"))
					{
						//colour
						String teamColour = (String)config.get("team"+pieces[1]+"Colour");
						//colours
						output = output.replaceAll("\\$\\{teamColour\\}", teamColour);
						//player details
						output = output.replaceAll("\\$\\{player\\}", pieces[0]);
					}
				}
				else if(action.startsWith("controlPoint"))
				{
					String values = Matcher.quoteReplacement(line.substring(action.length()+1, line.length()).trim());
					String[] pieces = values.split(",");
					
					if(action.equals("controlPointCapture"))
					{
						//team id
						String teamName = (String)config.get("team"+Integer.parseInt(pieces[0])+"Name");
						String teamColour = (String)config.get("team"+Integer.parseInt(pieces[0])+"Colour");
						
						//colours
						output = output.replaceAll("\\$\\{teamColour\\}", teamColour);
						//team
						output = output.replaceAll("\\$\\{team\\}", teamName);
						//controlPoint
						output = output.replaceAll("\\$\\{controlPoint\\}", matchPlugin.mappings.getProperty(pieces[1], pieces[1]));
					}
					if(action.equals("controlPointNeutralised"))
					{
						//controlPoint
						output = output.replaceAll("\\$\\{controlPoint\\}", matchPlugin.mappings.getProperty(pieces[0], pieces[0]));
					}
				}
				else if(action.startsWith("chat"))
				{
					String values = Matcher.quoteReplacement(line.substring(action.length()+1, line.length()).trim());
					String[] pieces = values.split(",");
					
					if(action.equals("chatServer")) {
						output = output.replaceAll("\\$\\{msg\\}", pieces[0]);
					}
					else if(action.equals("chatPlayer")) {
						String teamColour = (String)config.get("team"+pieces[3]+"Colour");
						//colours
						output = output.replaceAll("\\$\\{teamColour\\}", teamColour);
						//message may itself contain commas, so rejoin the remaining pieces
						String chatMess = "";
						for (int x = 4; x < pieces.length; x++) {
							if (x > 4)
								chatMess += ",";
							chatMess += pieces[x];
						}
						output = output.replaceAll("\\$\\{msg\\}", chatMess);
						output = output.replaceAll("\\$\\{channel\\}", pieces[0]);
						output = output.replaceAll("\\$\\{player\\}", pieces[2]);
					}
				}
				else
				{
					output = line;
				}
				
				output = replaceColours(output);
				if(BF2BotPlugin.REPORT_CHANNEL != null)
					matchPlugin.getBot().sendMessage(channel, output);
			}
			else
			{
				if(BF2BotPlugin.REPORT_CHANNEL != null) 
					matchPlugin.getBot().sendMessage(channel, line);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void receivePackets(String channel, String sender, String login, String hostname) throws IOException {
		
		int serverPort = BF2BotPlugin.SERVER_PORT;
	    int packetSize = 1024;
		
	    socket = new DatagramSocket(serverPort);

	    while (true) {
	    	
    		byte[] data = new byte[packetSize];
		    DatagramPacket packet = new DatagramPacket(data, packetSize);
		    socket.receive(packet);
		    //a line break would end the IRC line and start a raw command of the sender's
		    String str = new String(packet.getData(), 0, packet.getLength()).replaceAll("[\r\n]+", " ");
    		
	    	try{
	    		this.processLogLine(channel, sender, login, hostname, str);
	    	}
	    	catch(java.lang.StringIndexOutOfBoundsException sobex){
	    		//do nothing
	    	}
	    }
    
	}

    public String replaceColours( String original ) {
    	
    	if (original == null) {
    		return "";
    	}
    	
    	String temp = original.replaceAll("\\$BLACK", "\u000301");
    	temp = temp.replaceAll("\\$BLUE", "\u000312");
		temp = temp.replaceAll("\\$BOLD", "\u0002");
    	temp = temp.replaceAll("\\$BROWN", "\u000305");
    	temp = temp.replaceAll("\\$CYAN", "\u000311");
    	temp = temp.replaceAll("\\$DARK_BLUE", "\u000302");
    	temp = temp.replaceAll("\\$DARK_GRAY", "\u000314");
    	temp = temp.replaceAll("\\$DARK_GREEN", "\u000303");
    	temp = temp.replaceAll("\\$GREEN", "\u000309");
    	temp = temp.replaceAll("\\$LIGHT_GRAY", "\u000315");
    	temp = temp.replaceAll("\\$MAGENTA", "\u000313");
		temp = temp.replaceAll("\\$NORMAL", "\u000f");
    	temp = temp.replaceAll("\\$OLIVE", "\u000307");
        temp = temp.replaceAll("\\$PURPLE", "\u000306");
    	temp = temp.replaceAll("\\$RED", "\u000304");
    	temp = temp.replaceAll("\\$REVERSE", "\u0016");
    	temp = temp.replaceAll("\\$TEAL", "\u000310");
    	temp = temp.replaceAll("\\$UNDERLINE", "\u001f");
    	temp = temp.replaceAll("\\$WHITE", "\u000300");
    	temp = temp.replaceAll("\\$YELLOW", "\u000308");
    	    	
    	return temp;
    }
    
	
}
