/*
 * Wraps the Bluetooth streams in a byte-tagged message protocol with the other player. Each
 * message starts with a one-byte tag: 1 lives (short), 2 total (int), 3 name (UTF), 4 to 6 request
 * our lives, total and name, 7 a score increase (short), 8 chat (UTF), 9 quit. open sends requests
 * for the peer's name and lives, and startListening runs a reader thread that answers requests and
 * stores replies in fields the HUD reads. A failed send, or a read error on the reader thread,
 * closes the owner connection and dismisses the peer from GameView.
 */
package veldavo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PeerConnection implements Runnable {
    private DataInputStream input;
    private DataOutputStream output;
    private boolean running = false;
    private String name = "Unnamed";
    private short lives = 0;
    private int opponentScore = 0;
    private BluetoothConnection owner;

    /**
     * Returns null when either stream is missing, since the getters then throw
     * ConnectionNotFoundException; a failure while writing the first requests is ignored and the
     * object is still returned.
     */
    public static PeerConnection open(BluetoothConnection con) {
	try {
	    PeerConnection retval = new PeerConnection();
	    retval.owner = con;
	    retval.input = con.getDataInput();
	    retval.output = con.getDataOutput();
	    try {
	    	// Tags 6 and 4 ask the peer for its name and lives; the answers arrive as tags 3 and 1
	    	// once the reader thread runs.
	    	retval.output.writeByte(6);
	    	retval.output.writeByte(4);
	    	retval.output.flush();
	    }
	    catch(IOException e) {
	    }
	    return retval;
	}
	catch(Exception e) {
	    return null;
	}
    }

    public PeerConnection() {
    }

    public final String getName() {
        return name;
    }

    public final int getLives() {
        return lives;
    }

    public final int getOpponentScore() {
	return opponentScore;
    }

    public final void sendAttack(int damage) {
    	try {
    		output.writeByte(7);
    		// The peer adds this short to its opponentScore under tag 7.
    		output.writeShort(damage);
    		output.flush();
    	}
    	catch(IOException e) {
    	    e.printStackTrace();
    	    disconnect();
    	}
    }

    public final void sendQuit() {
    	try {
    		output.writeByte(9);
    		output.flush();
    	} catch (IOException e) {
    	    e.printStackTrace();
    	    disconnect();
    	}
    }
    
    public final void sendLives(int lives) {
    	try {
	    	output.writeByte(1);
	    	output.writeShort(lives);
	    	output.flush();
    	} catch (IOException e) {
    	    e.printStackTrace();
    	    disconnect();
    	}
    }

    public final void sendChat(String message) {
    	try {
    		output.writeByte(8);
    		output.writeUTF(message);
    		output.flush();
    	} catch (IOException e) {
    	    e.printStackTrace();
    	    disconnect();
    	}
    }
    
    public final void startListening() {
    	// This guard lets repeated calls start only one reader thread.
    	if (running) return;
    	running = true;
    	new Thread(this).start();
    }

    public final void run() {
        try {
            while (running) {
                // readByte blocks until the peer sends, so running is checked only between
                // messages. A tag outside 1 to 9 reads no payload, and the next byte is taken as a
                // tag.
                byte b = input.readByte();
                switch (b) {
                    case 1: // remote lives received
                    	lives = input.readShort();
                    	break;
                    case 2: // remote total received
                    	opponentScore = input.readInt();
                    	break;
                	case 3: // name received
                		name = input.readUTF();
                		break;
                	case 4: // our lives requested
                		output.writeByte(1);
                		output.writeShort(GameView.instance.getLives());
                		output.flush();
                		break;
                	case 5: // our total requested
                		output.writeByte(2);
                		output.writeInt(GameView.instance.checkLevelUp());
                		output.flush();
                		break;
                	case 6: // name requested
                		output.writeByte(3);
                		output.writeUTF(SaveData.getPlayerName());
                		output.flush();
                		break;
                	case 7: // remote total increased
                		// The increase is added to the stored total, which starts at zero and is
                		// replaced whenever a tag 2 arrives.
                		opponentScore += input.readShort();
                		break;
                	case 8: // chat message received
                		GameView.instance.showMessage("[" + name + "] " + input.readUTF());
                		break;
                	case 9: // remote player quit
                		GameView.instance.showMessage("["+name+"] đã ra đi T.T");
                		GameView.instance.dismissPeer();
                		break;
                }

                try {
                    // The 100 ms pause after each message limits handling to about ten messages a
                    // second.
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) { }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            disconnect();
        }
        // Also reached after an I/O error, so a later startListening call can start a new thread.
        running = false;
    }
    
    /**
     * Closes the shared BluetoothConnection streams and tells GameView to drop this peer.
     */
    private void disconnect() {
        owner.close();
        GameView.instance.dismissPeer();
    }
}
