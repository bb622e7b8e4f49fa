// Stand-in for the indexer device on the Prepack Controller's indexer port (the Hi-Speed indexer ID70X of Indexer_70X,
// the indexer 708 of Indexer_708), which is not here. It sits on the other end of the port of the javax.comm
// replacement (the files or named pipes javax.comm.NAME, which the scale writes, and javax.comm.NAME.in, which it
// reads), answers the commands the indexer classes send as their response handling expects (AsnycHandler,
// AsyncHandler_708, the indexercommands) and logs each one. Its belt holds the packages it is told about; their
// labels, weights accepted and modes come only from what the scale sent. Run it as its own program before the scale:
//   java ...IndexerDeviceStandIn 70X|708 SCALE_OUT SCALE_IN [MODEL PART] < events
// where each event line is: package (a package reaches the scale), power (power on / wake up), error N [TEXT],
// stop on|off (708 stop switch), state.
package com.mt.genx.pdc.indexerpkg.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.LinkedList;

public class IndexerDeviceStandIn implements Runnable
{
    public static final String TYPE_70X = "70X";
    public static final String TYPE_708 = "708";

    private final String type;
    private final InputStream fromScale;
    private final OutputStream toScale;
    private final PrintStream logStream;
    private final StringBuffer log = new StringBuffer();
    private final String model;
    private final String part;
    private volatile boolean running = true;

    // state the scale set
    private String mode = "weigh and label";
    private boolean turnLabel = false;
    private boolean dayglo = false;
    private boolean topArmed = false;
    private boolean daygloArmed = false;
    private boolean conveyorRunning = false;
    private String light = "off";
    private final StringBuffer timeouts = new StringBuffer();
    private int firstDiffTimeout = 0;
    // state of the device itself
    private boolean stopSwitch = false;
    private String error = null;
    private int packageCount = 0;
    private final LinkedList atScale = new LinkedList();     // packages waiting for the scale's answer
    private final LinkedList atLabeler = new LinkedList();   // weighed packages waiting for their labels
    private final LinkedList errors = new LinkedList();

    /** One package on the belt. */
    private static class Pack
    {
        int number;
        boolean security;
        boolean top;
        boolean dayglo;

        public String toString()
        {
            return "package " + number + (top ? " top label" : "") + (dayglo ? " dayglo label" : "")
                + (security ? " bottom label" : "");
        }
    }

    public IndexerDeviceStandIn(String type, InputStream fromScale, OutputStream toScale, PrintStream logStream,
        String model, String part)
    {
        this.type = type;
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.logStream = logStream;
        this.model = model;
        this.part = part;
    }

    /**
     * Opens the device's ends of a port: first what the scale writes (scaleOut), then what it reads (scaleIn), the
     * order in which the scale opens them. Plain files are created empty; named pipes are left as they are.
     */
    public static IndexerDeviceStandIn open(String type, String scaleOut, String scaleIn, PrintStream logStream,
        String model, String part) throws IOException
    {
        if (!new File(scaleOut).exists() || new File(scaleOut).isFile())
            new FileOutputStream(scaleOut).close();
        InputStream in = new FileInputStream(scaleOut);
        OutputStream out = new FileOutputStream(scaleIn);
        return new IndexerDeviceStandIn(type, in, out, logStream, model, part);
    }

    /** Starts reading the scale's commands in a daemon thread. */
    public IndexerDeviceStandIn start()
    {
        Thread t = new Thread(this, "IndexerDeviceStandIn " + type);
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop()
    {
        running = false;
    }

    /** Everything the device logged so far. */
    public String log()
    {
        synchronized (log)
        {
            return log.toString();
        }
    }

    private void log(String line)
    {
        synchronized (log)
        {
            log.append(line).append('\n');
        }
        if (logStream != null)
            logStream.println("indexer " + type + ": " + line);
    }

    private void send(String data, String what)
    {
        try
        {
            synchronized (toScale)
            {
                toScale.write(data.getBytes("ISO-8859-1"));
                toScale.flush();
            }
            log("sent " + printable(data) + " (" + what + ")");
        }
        catch (IOException e)
        {
            log("cannot send " + printable(data) + ": " + e.getMessage());
        }
    }

    private static String printable(String data)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < data.length(); i++)
        {
            char c = data.charAt(i);
            if (c >= 0x20 && c < 0x7f)
                b.append(c);
            else
                b.append("<").append(Integer.toHexString(c)).append(">");
        }
        return b.toString();
    }

    /** Reads the scale's bytes as long as the device runs. */
    public void run()
    {
        StringBuffer line = new StringBuffer();
        while (running)
        {
            try
            {
                if (fromScale.available() <= 0)
                {
                    Thread.sleep(5);
                    continue;
                }
                int b = fromScale.read();
                if (b < 0)
                    continue;
                if (TYPE_708.equals(type))
                {
                    if (b == '\n')
                    {
                        command708(line.toString().trim());
                        line.setLength(0);
                    }
                    else
                        line.append((char) b);
                }
                else if (b == 'D')
                {
                    // diagnostics: D and three more bytes
                    StringBuffer cmd = new StringBuffer("D");
                    while (cmd.length() < 4 && running)
                    {
                        if (fromScale.available() > 0)
                            cmd.append((char) fromScale.read());
                        else
                            Thread.sleep(5);
                    }
                    diagnostics(cmd.toString());
                }
                else
                    command70X(b);
            }
            catch (InterruptedException e)
            {
            }
            catch (IOException e)
            {
                log("reading the port failed: " + e.getMessage());
                return;
            }
        }
    }

    // ------------------------------------------------------------------ ID70X

    private synchronized void command70X(int b)
    {
        switch (b)
        {
        case 'V':
            log("received V (version)");
            send("V " + version(16), "version");
            break;
        case 'R':
            atScale.clear();
            atLabeler.clear();
            topArmed = false;
            daygloArmed = false;
            log("received R (reset): belt cleared");
            break;
        case 'C':
            log("received C (clear error" + (error == null ? "" : " " + error) + ")");
            error = null;
            break;
        case 'N':
            turnLabel = false;
            log("received N (normal label)");
            break;
        case 'T':
            turnLabel = true;
            log("received T (turn label)");
            break;
        case 0x90:
            mode = "weigh and label";
            log("received <90> (weigh and label mode)");
            break;
        case 0x91:
            mode = "manual";
            log("received <91> (manual mode)");
            break;
        case 0x94:
            mode = "semi-automatic";
            log("received <94> (semi-automatic mode)");
            break;
        case 0x92:
            dayglo = true;
            log("received <92> (dayglo labels on)");
            break;
        case 0x93:
            dayglo = false;
            log("received <93> (no dayglo label)");
            break;
        case 'W':
            weighComplete70X();
            break;
        case 0x82:
            if (!atLabeler.isEmpty())
                ((Pack) atLabeler.getLast()).security = true;
            log("received <82> (bottom label for the last package weighed)");
            break;
        case 0x80:
            topArmed = true;
            log("received <80> (arm top label applicator)");
            applyLabels();
            break;
        case 0x81:
            daygloArmed = true;
            log("received <81> (arm dayglo applicator)");
            applyLabels();
            break;
        case 'X':
            log("received X (end of diagnostics)");
            break;
        default:
            log("received unknown byte <" + Integer.toHexString(b) + ">");
            break;
        }
    }

    /** The scale took the weight of the package at the scale: it moves on to the labelers. */
    private void weighComplete70X()
    {
        if (atScale.isEmpty())
        {
            log("received W (weigh complete) with no package at the scale");
            return;
        }
        Pack p = (Pack) atScale.removeFirst();
        atLabeler.addLast(p);
        log("received W (weigh complete): package " + p.number + " to the labeler (" + mode
            + (turnLabel ? ", turn label" : "") + ")");
        if (dayglo)
            send(String.valueOf((char) 0x92), "dayglo label wanted for package " + p.number);
    }

    /** Applies the armed labels to the oldest package at the labeler that lacks them. */
    private void applyLabels()
    {
        if (atLabeler.isEmpty())
            return;
        Pack p = (Pack) atLabeler.getFirst();
        if (topArmed && !p.top)
        {
            p.top = true;
            topArmed = false;
            log("applied top label to package " + p.number + (turnLabel ? " (turned)" : ""));
            send(String.valueOf((char) 0x80), "label applied");
        }
        if (daygloArmed && !p.dayglo)
        {
            p.dayglo = true;
            daygloArmed = false;
            log("applied dayglo label to package " + p.number);
        }
        if (p.top && (p.dayglo || !dayglo))
        {
            atLabeler.removeFirst();
            packageCount++;
            log("package " + p.number + " left the indexer with " + p);
        }
    }

    private void diagnostics(String cmd)
    {
        log("received " + cmd + " (diagnostics)");
        StringBuffer report = new StringBuffer("D");
        report.append(" ").append(version(16)).append('\r');
        report.append("PACKAGE COUNT = ").append(zeros(packageCount, 6)).append('\r');
        for (int i = 0; i < errors.size(); i++)
            report.append(errors.get(i)).append('\r');
        report.append("END").append((char) 0x04);
        send(report.toString(), "diagnostics");
    }

    private String version(int length)
    {
        StringBuffer v = new StringBuffer(model);
        while (v.length() < 4)
            v.append(' ');
        v.setLength(4);
        v.append(part);
        while (v.length() < length)
            v.append(' ');
        v.setLength(length);
        return v.toString();
    }

    private static String zeros(int n, int length)
    {
        String s = String.valueOf(n);
        while (s.length() < length)
            s = "0" + s;
        return s;
    }

    // ------------------------------------------------------------------ 708

    private synchronized void command708(String cmd)
    {
        if (cmd.length() == 0)
            return;
        if (cmd.endsWith("<") && cmd.length() == 5)
        {
            timeouts.append(cmd).append(' ');
            if (cmd.charAt(3) == 'C')
                firstDiffTimeout = Integer.parseInt(cmd.substring(0, 3)) * 10;
            log("received " + cmd + " (timeout " + cmd.charAt(3) + " = " + Integer.parseInt(cmd.substring(0, 3)) * 10
                + " ms)");
            return;
        }
        switch (cmd.charAt(0))
        {
        case '2':
            log("received 2 (stop switch?)");
            send(stopSwitch ? "R\r\n" : "B\r\n", "stop switch " + (stopSwitch ? "on" : "off"));
            break;
        case 'q':
            conveyorRunning = true;
            log("received q (start conveyor)");
            break;
        case 'a':
            conveyorRunning = false;
            log("received a (stop conveyor)");
            break;
        case 'x':
            light = "green";
            log("received x (green light)");
            // the weight was taken: the package at the scale moves on to the labeler
            if (conveyorRunning && !atScale.isEmpty())
                travel708();
            break;
        case 'w':
            light = "yellow";
            log("received w (yellow light)");
            if (conveyorRunning && !atScale.isEmpty())
                travel708();
            break;
        case 'v':
            light = "red";
            log("received v (red light)");
            break;
        case '`':
            topArmed = true;
            log("received ` (arm applicator)");
            apply708();
            break;
        case 'p':
            topArmed = false;
            log("received p (abort applicator)");
            break;
        default:
            log("received unknown command " + printable(cmd));
            break;
        }
    }

    /** The package leaves the scale and reaches the labeler in half the travel time the scale allows (C<). */
    private void travel708()
    {
        final Pack p = (Pack) atScale.removeFirst();
        send("@\r\n", "scale eye unblocked, package " + p.number);
        final long travel = firstDiffTimeout / 2;
        Thread t = new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    Thread.sleep(travel);
                }
                catch (InterruptedException e)
                {
                }
                toLabeler708(p);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private synchronized void toLabeler708(Pack p)
    {
        atLabeler.addLast(p);
        send("Q\r\n", "package " + p.number + " at the labeler");
        apply708();
    }

    private void apply708()
    {
        if (!topArmed || atLabeler.isEmpty())
            return;
        Pack p = (Pack) atLabeler.removeFirst();
        p.top = true;
        topArmed = false;
        packageCount++;
        log("applied label to package " + p.number);
        send("A\r\n", "labeler eye unblocked, package " + p.number + " left with its label");
    }

    // ------------------------------------------------------------------ events of the device itself

    /** A package reaches the scale. */
    public synchronized void packageAtScale()
    {
        Pack p = new Pack();
        p.number = ++packagesSeen;
        atScale.addLast(p);
        log("package " + p.number + " at the scale");
        send(TYPE_708.equals(type) ? "P\r\n" : "W", "package at scale");
    }

    private int packagesSeen = 0;

    /** Power on: the device wakes up and tells the scale. */
    public synchronized void powerOn()
    {
        atScale.clear();
        atLabeler.clear();
        if (TYPE_708.equals(type))
            send(stopSwitch ? "R\r\n" : "B\r\n", "power on");
        else
            send("V" + version(16), "wake up");
    }

    /** The device reports an error. */
    public synchronized void error(int number, String text)
    {
        error = "ERROR " + number + (text == null || text.length() == 0 ? "" : " " + text);
        errors.add("E" + zeros(number, 2) + "-" + zeros(packagesSeen, 6));
        if (TYPE_708.equals(type))
        {
            String code = number == 3 ? "s" : number == 7 ? "w" : number == 8 ? "x" : number == 1 ? "q" : "r";
            send(code + "\r\n", error);
        }
        else
            send("E" + (char) 0 + "\r" + error, error);
    }

    /** The 708's stop switch. */
    public synchronized void stopSwitch(boolean on)
    {
        stopSwitch = on;
        send(on ? "R\r\n" : "B\r\n", "stop switch " + (on ? "on" : "off"));
    }

    public synchronized String state()
    {
        return type + " " + mode + (turnLabel ? ", turn label" : ", normal label") + (dayglo ? ", dayglo" : "")
            + ", light " + light + ", conveyor " + (conveyorRunning ? "running" : "stopped") + ", timeouts " + timeouts
            + ", at scale " + atScale + ", at labeler " + atLabeler + ", packages labelled " + packageCount
            + (error == null ? "" : ", " + error);
    }

    /** One event line (see the first comment). */
    public void event(String line)
    {
        String[] w = line.trim().split("\\s+", 3);
        if (w[0].equals("package"))
            packageAtScale();
        else if (w[0].equals("power"))
            powerOn();
        else if (w[0].equals("error") && w.length > 1)
            error(Integer.parseInt(w[1]), w.length > 2 ? w[2] : "");
        else if (w[0].equals("stop") && w.length > 1)
            stopSwitch(w[1].equals("on"));
        else if (w[0].equals("state"))
            log(state());
        else if (w[0].length() > 0)
            log("unknown event: " + line);
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 3)
        {
            System.err.println("usage: IndexerDeviceStandIn 70X|708 SCALE_OUT SCALE_IN [MODEL PART]");
            System.exit(2);
        }
        IndexerDeviceStandIn device = open(args[0], args[1], args[2], System.out,
            args.length > 3 ? args[3] : args[0], args.length > 4 ? args[4] : "STANDIN");
        device.log("online on " + args[1] + " / " + args[2]);
        device.start();
        BufferedReader events = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = events.readLine()) != null)
            device.event(line);
        Thread.sleep(500);
        device.stop();
    }
}
