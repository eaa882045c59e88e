package veldavo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * Opens one serial-port stream, either as server (waits for a client) or as client (discovers a
 * device offering serviceUuid). It reports to the listener with connectedCommand or failedCommand
 * and a null Displayable.
 */
public final class BluetoothConnection implements Runnable, DiscoveryListener {
	 
	private CommandListener listener;    
	// Short UUID 0x0003 (RFCOMM)
	private UUID serviceUuid = new UUID(0x0003);

	private StreamConnection connection = null;
	private LocalDevice localDevice = null;
	private InputStream input = null;
	private OutputStream output = null;
	private StreamConnectionNotifier notifier = null;
	private boolean server = false;
	private boolean serviceFound = false;
	/**
	 * Static, so it is shared by every instance. The server writes its local URL here, and the
	 * client overwrites it with the URL found during service search.
	 */
	private static String url = null;
	private DiscoveryAgent agent = null;
	/**
	 * Service searches started in deviceDiscovered and not yet completed. The client has failed once
	 * the inquiry is over and all of them completed without a match.
	 */
	private int searches = 0;
	private boolean inquiryDone = false;
	/**
	 * Listeners compare against this instance by identity to detect success.
	 */
	public static final Command connectedCommand = new Command("",Command.SCREEN,-1);
        private static Command failedCommand = new Command("",Command.STOP,-1);

	public BluetoothConnection(boolean server, CommandListener listener) {
		this.listener = listener;
		this.server = server;
		if (this.server) {
			// we'll wait for the other (Client) device to connect.
			new Thread(this).start();
		} else {
			// we'll do an inquiry, looking for the other (Server) device.
			startDiscovery();
		}

	}
	
	// Runs on its own thread when acting as a server, since accepting a connection blocks.
	public void run() {
		// server url for the local service
		url = "btspp://localhost:" + serviceUuid + ";name=Device;authorize=true";
		try {
			// get the local device and make it discoverable
			localDevice = LocalDevice.getLocalDevice();
			// GIAC discoverability lets the client's general inquiry find this device.
			localDevice.setDiscoverable(DiscoveryAgent.GIAC);
			// open the server connection, notifier is used before we get a 'connection'
			notifier = (StreamConnectionNotifier) Connector.open(url);
			// accept will block until something connects.
			connection = notifier.acceptAndOpen();
			// Streams exist only after a client connects. Until then getDataInput and
			// getDataOutput throw.
			output = connection.openOutputStream();
			input = connection.openInputStream();
			listener.commandAction(connectedCommand, null);
		} catch (BluetoothStateException e) {
			System.err.println("BluetoothStateException: " + e.getMessage());
			listener.commandAction(failedCommand, null);
		} catch (IOException e) {
			e.printStackTrace();
			listener.commandAction(failedCommand, null);
		} catch (Exception e) {
			System.err.println("Exception: " + e.getMessage());
			listener.commandAction(failedCommand, null);
		}
	}

	private void startDiscovery() {
		// Inquire for Bluetooth Devices
		try {
			// set the local device
			localDevice = LocalDevice.getLocalDevice();
			// set the Discovery agent.
			agent = localDevice.getDiscoveryAgent();
			// Results arrive asynchronously through deviceDiscovered, servicesDiscovered and
			// serviceSearchCompleted.
			agent.startInquiry(DiscoveryAgent.GIAC, this);

		} catch (BluetoothStateException e) {
			System.out.println("Problem in searching the bluetooth devices");
			e.printStackTrace();
				listener.commandAction(failedCommand, null);
			return;
		}
	}

	public synchronized void inquiryCompleted(int discType) {
		// services are searched per device in deviceDiscovered
		inquiryDone = true;
		if (searches == 0 && !serviceFound) {
			listener.commandAction(failedCommand, null);
		}
	}

	/**
	 * Called once for each device searched in deviceDiscovered. It connects only after a matching
	 * record has been seen, and only once.
	 */
	public synchronized void serviceSearchCompleted(int transID, int respCode) {
		searches--;
		// if we found the service, then connect.
		if(serviceFound && connection == null) {
		    try {
			connection = (StreamConnection)Connector.open(url);
			output = connection.openOutputStream();
			input = connection.openInputStream();
			listener.commandAction(connectedCommand, null);
		    }
		    catch(IOException e) {
			listener.commandAction(failedCommand, null);
		        e.printStackTrace();
		    }
		} else if (!serviceFound && inquiryDone && searches == 0) {
			listener.commandAction(failedCommand, null);
		}
	}

	void close() {
	    try {
		    if(output!=null)
			output.close();
		    if(input!=null)
			input.close();
		    if(connection!=null)
			connection.close();
		    if(notifier!=null)
			notifier.close();
	    }
	    catch(IOException e) {
		e.printStackTrace();
	    }
	}

	public synchronized void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
		// take the first service whose connection URL is btspp, and keep it once found
		for (int i = 0; i < servRecord.length && !serviceFound; i++) {
			// Requests an authenticated, encrypted link. False means the local device need not be
			// master.
			url = servRecord[i].getConnectionURL(
					ServiceRecord.AUTHENTICATE_ENCRYPT, false);
			if (url != null && url.startsWith("btspp")) {
				serviceFound = true;
				break;
			}
		}
	}

        //call the service search once device is found
	public synchronized void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
	    try {
		UUID uuidSet[] = new UUID[1];
		uuidSet[0] = serviceUuid;
		// Null requests no extra attributes. Only records containing serviceUuid are returned.
		agent.searchServices(null, uuidSet, btDevice, this);
		searches++;
	    }
	    catch(Exception e) {
		System.out.println("Device Discovered Error: "+ e);
	    }

	}

	/**
	 * Throws until a connection is established. Each call wraps the same stream in a new
	 * DataInputStream.
	 */
	public DataInputStream getDataInput() throws ConnectionNotFoundException {
		if (input == null) {
			throw new ConnectionNotFoundException();
		} else
			return new DataInputStream(input);
	}

	public DataOutputStream getDataOutput() throws ConnectionNotFoundException {
		if (output == null) {
			throw new ConnectionNotFoundException();
		} else
			return new DataOutputStream(output);
	}

}
