package com.mysurvey.rv3d.main.launch;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/** The viewer instance a newly launched viewer hands its request to over RMI. */
public interface MySurveyViewerRemote extends Remote {

	/**
	 * Each call can fail with RemoteException when the other viewer is unreachable.
	 */
	boolean call(Map<String, String> parameters) throws RemoteException;

	boolean link(MySurveyViewerRemote peer) throws RemoteException;
}
