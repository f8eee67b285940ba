/*
 * A thread that, when run, closes the connection, the output stream and the input stream held in
 * its fields, in that order, through NetworkScreen's static helpers.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

final class ConnectionThread extends Thread
{
    HttpConnection connection;
    OutputStream output;
    InputStream input;

    private ConnectionThread(byte unused)
    {
    }

    public final void run()
    {
        NetworkScreen.closeConnection(connection);
        NetworkScreen.closeOutput(output);
        NetworkScreen.closeInput(input);
    }

    ConnectionThread()
    {
        this((byte) 0);
    }
}
