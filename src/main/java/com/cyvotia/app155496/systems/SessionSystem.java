package com.cyvotia.app155496.systems;

import android.content.Context;

import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.session.ISessionTransport;
import com.cyvotia.app155496.session.NewDownload;
import com.cyvotia.app155496.session.Session;
import com.cyvotia.app155496.session.SessionQueue;
import com.cyvotia.app155496.session.SessionType;
import com.cyvotia.app155496.session.transport.UrlSessionTransport;

/**
 * Records sessions and sends them through a transport
 */
public class SessionSystem extends BaseSystem {

    /**
     * The session queue to dump to where we send sessions to
     */
    private SessionQueue queue;

    /**
     * The session sender
     */
    private Sender sender = null;

    /**
     * Transport used for sending sessions
     */
    private ISessionTransport transport;

    /**
     * -1 means no session has been started yet, so the first onSessionStart always creates one.
     */
    private long lastTime = -1;

    /**
     * Get the transport
     */
    public final ISessionTransport getTransport() {
        return transport;
    }

    /**
     * Set the transport
     */
    public final void setTransport(ISessionTransport transport) {
        this.transport = transport;
    }

    /**
     * Clear this entire session system out (helpful for when we want to re-fetch data and restart everything)
     */
    public final void clear(Context context) {
        if (queue != null) {
            queue.destroy(context);
        }
    }

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        queue = new SessionQueue();

        // create the transport
        UrlSessionTransport trans = new UrlSessionTransport();
        trans.init(context);
        setTransport(trans);

        // start a sender
        if (sender != null) {
            // A sender from an earlier create is stopped before it is replaced, so two threads
            // never drain the same queue.
            sender.finish();
        }
        sender = new Sender(context);

        // This is a daemon thread, so it does not keep the process alive.
        sender.setDaemon(true);
        sender.start();

        NewDownload newUserSession = new NewDownload();
        // The NewDownload record is saved once. Later creates find it and queue nothing.
        if (!newUserSession.exists(context)) {
            newUserSession.save(context);
            queue.enqueue(newUserSession);
            sender.wake();
        }

        return true;
    }

    @Override
    public void onStart(Context context) throws Exception {
        super.onStart(context);

        onSessionStart(context);
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        if (sender != null) {
            sender.finish();
            sender = null;
        }
    }

    /**
     * Expects doOnCreate to have run, since queue and sender are used here without a null check.
     */
    public void onSessionStart(Context context) throws Exception {
        // restore ourselves
        queue.restore(context);

        // create a new session unless one was started in the last 10 seconds
        long time = System.currentTimeMillis();

        // Example: with lastTime 50000 and time 58000 the gap is 8000, so no new session is made.
        // The queue is still restored and the sender is still woken.
        if (time - lastTime > 10000) {
            lastTime = time;

            Session currentSession = new Session(SessionType.OPEN);
            currentSession.start();

            // store the session and queue it for sending
            currentSession.save(context);
            queue.enqueue(currentSession);
        }

        // notify our sender there is still more to send
        sender.wake();
    }

    /**
     * Get the session queue size
     */
    public int getSessionQueueSize() {
        return queue.size();
    }

    /**
     * Whether or not this is currently running
     */
    public final boolean isRunning() {
        return sender != null && sender.running;
    }

    /**
     * Session sender to flush accumulated sessions
     */
    private final class Sender extends Thread {

        /**
         * The context
         */
        private Context context;

        /**
         * Whether or not this Sender is actually running or not
         */
        private boolean running = false;

        public Sender(Context context) {
            super("Session Sender");

            this.context = context;
            // Set before the thread begins, so a finish() that comes before run() still ends it.
            this.running = true;
        }

        public void run() {
            while (running) {
                // Checking running again here lets finish() stop the draining partway through the
                // queue. Sessions not yet dequeued stay queued.
                while (!queue.isEmpty() && running) {
                    Session session = queue.dequeue();

                    // A session leaves the queue whether or not it is sent. Its local record is
                    // destroyed only after the transport reports success.
                    if (transport != null && session.shouldSend()) {
                        try {
                            LogSystem.getLogger().info("Recording session of type [" + session.getSessionType() + "] " + session.getStartTimeMS());

                            // encode and send!
                            if (transport.send(context, session) && session.destroy(context)) {
                                LogSystem.getLogger().info("Destroyed local session record " + session.getStartTimeMS());

                            }
                        } catch (Exception e) {
                            // failed to send session...
                            ErrorHandler.handleSimpleWarning("Failed to record session", e);
                        }
                    } else {
                        // no transport, or the session should not be sent
                        LogSystem.getLogger().error("No transport for session recording");
                    }
                }

                // wait for notify to come back
                synchronized (this) {
                    // This check runs under the same monitor that finish() and wake() take, so a
                    // stop requested while the queue was draining ends the loop instead of waiting,
                    // and a session enqueued before its wake() is drained instead of waiting.
                    if (running && queue.isEmpty()) {
                        try {
                            // wake() or finish() ends this wait. An interrupt also just loops back
                            // and drains again.
                            wait();
                        } catch (InterruptedException e) {
                            // this wait interrupted... someone notify us back!
                        }
                    }
                }
            }
        }

        /**
         * Clears the flag and wakes the thread. The run loop exits once it finishes the session it
         * is handling.
         */
        public synchronized void finish() {
            running = false;

            notifyAll();
        }

        public synchronized void wake() {
            notifyAll();
        }
    }
}
