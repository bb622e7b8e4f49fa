// Stand-in for the indexer device on the Prepack Controller's indexer port (the Hi-Speed indexer ID70X of Indexer_70X,
// the indexer 708 of Indexer_708, the SFW wrapper of Indexer_SFW and WrapperControl), which is not here. It sits on
// the other end of the port of the javax.comm replacement (the files or named pipes javax.comm.NAME, which the scale
// writes, and javax.comm.NAME.in, which it reads), answers the commands the indexer classes send as their response
// handling expects (AsnycHandler, AsyncHandler_708, AsnycHandler_648, the indexercommands) and logs each one. Its belt
// holds the packages it is told about; their labels, weights accepted and modes come only from what the scale sent.
// The SFW wrapper's memory (the 555 variables that WrapperControl reads and writes through its mapping table) holds
// only what the scale wrote and what the events below set. Run it as its own program before the scale:
//   java ...IndexerDeviceStandIn 70X|708|SFW SCALE_OUT SCALE_IN [MODEL PART] < events
// where each event line is: package (a package reaches the scale), power (power on / wake up), error N [TEXT],
// stop on|off (708 stop switch), state; for the SFW also: wrapper N (wrapper error N, 0 when cleared),
// temp set|belt|film N (set temperature code, belt temperature in 0.1 C, film temperature in C), program N
// (wrapper program running), programs N N ... (the wrapper's program list).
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
    public static final String TYPE_SFW = "SFW";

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
    // the SFW: the indexer's error number, the wrapper's memory and status
    private int errorNumber = 0;
    private static final int VARIABLES = 139;          // 555 variables in the mapping table
    private static final int TABLE = 36;               // the table's entries: 8 bytes each (address, 4 bytes not used)
    private static final int BASE = 0x1000;            // where the variables lie, VARIABLE bytes each
    private static final int VARIABLE = 0x100;
    private final byte[] memory = new byte[BASE + VARIABLES * VARIABLE];
    private int wrapperError = 0;
    private String labelPlacement = "none";
    // the wrapper's error counters count the errors in this order (WrapperControl's error count table)
    private static final int[] COUNTED = {40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 62,
        59, 60, 61, 63, 64, 65, 66, 69, 72, 73, 74, 75, 76, 58, 1, 2, 3, 68, 10, 77, 78, 79, 80, 81, 82, 15, 9, 83, 84,
        85, 86};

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
        if (TYPE_SFW.equals(type))
        {
            // the mapping table at address 0: each variable's address; the version variables hold the part number and
            // the day the wrapper started
            for (int n = 1; n <= VARIABLES; n++)
                put(TABLE + (n - 1) * 8, address(n), 4);
            text(6, part);
            text(3, new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
        }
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
                else if (TYPE_SFW.equals(type) && (b == 0x11 || "MOLN".indexOf(b) >= 0))
                    frameSFW(b);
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
                else if (TYPE_SFW.equals(type))
                    commandSFW(b);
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
            daygloArmed = dayglo;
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
        if (dayglo && !TYPE_SFW.equals(type))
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

    // ------------------------------------------------------------------ SFW wrapper

    /** The next byte from the scale (waits for it). */
    private int next() throws IOException, InterruptedException
    {
        while (running && fromScale.available() <= 0)
            Thread.sleep(5);
        return fromScale.read() & 0xFF;
    }

    /** Reads the rest of a command that carries data: a wrapper frame (0x11, length, data) or a label placement. */
    private void frameSFW(int b) throws IOException, InterruptedException
    {
        if (b == 0x11)
        {
            int length = (next() << 8) + next();
            byte[] frame = new byte[length];
            for (int i = 0; i < length; i++)
                frame[i] = (byte) next();
            wrapperFrame(frame);
        }
        else
        {
            int first = next();
            int offset = next();
            placement(b, first, offset);
        }
    }

    private synchronized void placement(int b, int first, int offset)
    {
        String[] turns = {"M", "90", "O", "270", "L", "0", "N", "180"};
        String turn = "";
        for (int i = 0; i < turns.length; i += 2)
            if (turns[i].equals(String.valueOf((char) b)))
                turn = turns[i + 1];
        labelPlacement = turn + " degrees, " + ((offset & 0x80) != 0 ? "trailing" : "leading") + " edge offset "
            + (offset & 0x7f) + " steps";
        log("received " + (char) b + " <" + Integer.toHexString(first) + "><" + Integer.toHexString(offset)
            + "> (label placement " + labelPlacement + ")");
    }

    private synchronized void commandSFW(int b)
    {
        switch (b)
        {
        case 'R':
            if (errorNumber != 0)
                log("indexer error " + errorNumber + " cleared by the reset");
            errorNumber = 0;
            error = null;
            command70X(b);
            break;
        case 'S':
            log("received S (suspend)");
            break;
        case 'E':
            log("received E (indexer status?)");
            send("E" + zeros(errorNumber, 2) + (char) 0, "indexer status " + errorNumber);
            break;
        case '?':
            log("received ? (wrapper status?)");
            send("?" + zeros(wrapperError, 2) + (char) 0, "wrapper status " + wrapperError);
            break;
        case '!':
            // bit 0: a price label waits on the armed applicator, bit 4: a dayglo label does
            int status = (topArmed ? 0x01 : 0) | (daygloArmed ? 0x10 : 0);
            log("received ! (label status?)");
            send("!" + (char) status, "label status " + status);
            break;
        case 'l':
        case 'n':
        case 'm':
        case 'o':
            dayglo = true;
            log("received " + (char) b + " (dayglo label " + ("lo".indexOf(b) >= 0 ? "left" : "right") + ")");
            break;
        case 0x92:
            mode = "wrap only";
            log("received <92> (raise infeed: wrap only)");
            break;
        case 0x91:
            mode = "manual";
            log("received <91> (manual mode: drop infeed)");
            break;
        case 0x94:
            log("received <94> (lower belt)");
            break;
        case 0x8f:
            log("received <8f> (no wrap)");
            break;
        case 0x9a:
            log("received <9a> (run belts)");
            break;
        default:
            command70X(b);
            break;
        }
    }

    private static int address(int variable)
    {
        return BASE + (variable - 1) * VARIABLE;
    }

    private static String variable(int address)
    {
        int n = (address - BASE) / VARIABLE + 1;
        String[] names = {"1", "verify data", "3", "version date", "6", "version", "37", "program", "38",
            "belt temperature", "39", "film temperature", "52", "command", "71", "package data", "74", "set temperature",
            "87", "last errors", "88", "error counts", "139", "program list"};
        for (int i = 0; i < names.length; i += 2)
            if (names[i].equals(String.valueOf(n)) && address == address(n))
                return names[i + 1];
        return address < BASE ? "table at " + address : "variable " + n;
    }

    private void put(int at, int value, int length)
    {
        for (int i = length - 1; i >= 0; i--, value >>= 8)
            memory[at + i] = (byte) value;
    }

    private int get(int at, int length)
    {
        int value = 0;
        for (int i = 0; i < length; i++)
            value = (value << 8) + (memory[at + i] & 0xFF);
        return value;
    }

    private void text(int variable, String text)
    {
        for (int i = 0; i < 8; i++)
            memory[address(variable) + i] = (byte) (i < text.length() ? text.charAt(i) : 0);
    }

    /** A wrapper frame: 0x01 reads (0, then size and address of each variable), 0x05 writes (address, data). */
    private synchronized void wrapperFrame(byte[] frame)
    {
        int function = frame.length > 0 ? frame[0] & 0xFF : -1;
        StringBuffer reply = new StringBuffer();
        if (function == 0x01)
        {
            reply.append((char) 0x11).append((char) 0);
            StringBuffer what = new StringBuffer();
            for (int i = 2; i + 6 < frame.length; i += 6)
            {
                int size = ((frame[i] & 0xFF) << 8) + (frame[i + 1] & 0xFF);
                int at = ((frame[i + 2] & 0xFF) << 24) + ((frame[i + 3] & 0xFF) << 16) + ((frame[i + 4] & 0xFF) << 8)
                    + (frame[i + 5] & 0xFF);
                if (at < 0 || at + size > memory.length)
                {
                    log("received a wrapper read outside the memory: " + size + " bytes at " + at);
                    return;
                }
                for (int j = 0; j < size; j++)
                    reply.append((char) (memory[at + j] & 0xFF));
                what.append(what.length() == 0 ? "" : ", ").append(variable(at));
            }
            reply.append('\r');
            log("received wrapper read of " + what);
            sendFrame(reply.toString(), what.toString());
        }
        else if (function == 0x05 && frame.length > 5)
        {
            int at = ((frame[1] & 0xFF) << 24) + ((frame[2] & 0xFF) << 16) + ((frame[3] & 0xFF) << 8) + (frame[4] & 0xFF);
            int size = frame.length - 6;
            if (at < 0 || at + size > memory.length)
            {
                log("received a wrapper write outside the memory: " + size + " bytes at " + at);
                return;
            }
            System.arraycopy(frame, 5, memory, at, size);
            log("received wrapper write of " + variable(at) + " (" + size + " bytes)");
            wrote(at);
            sendFrame("" + (char) 0x12 + (char) 0 + '\r', "written");
        }
        else
            log("received unknown wrapper frame " + printable(new String(frame, java.nio.charset.StandardCharsets.ISO_8859_1)));
    }

    /** What a write tells the wrapper to do. */
    private void wrote(int at)
    {
        if (at == address(52))
        {
            int value = get(at, 2);
            int function = get(at + 2, 2);
            if (function == 0x20 && (value == 0x55 || value == 0xAA))
            {
                log("wrapper " + (value == 0x55 ? "start" : "cut film") + (wrapperError == 0 ? "" : ": error "
                    + wrapperError + " cleared"));
                if (wrapperError != 0)
                    wrapperError(0);
            }
            else if (function == 35)
                log("wrapper " + (value == 0 ? "wraps" : "does not wrap"));
            else
                log("wrapper command " + function + " = " + value);
        }
        else if (at == address(74))
            log("wrapper set temperature " + get(at, 1));
    }

    private void sendFrame(String data, String what)
    {
        send("" + (char) 0x11 + (char) ((data.length() >> 8) & 0xFF) + (char) (data.length() & 0xFF) + data,
            "wrapper reply: " + what);
    }

    /** The wrapper reports an error (0: cleared): it is kept in its last errors and counted. */
    public synchronized void wrapperError(int number)
    {
        wrapperError = number;
        if (number != 0)
        {
            int last = address(87);
            System.arraycopy(memory, last, memory, last + 1, 9);
            memory[last] = (byte) number;
            for (int i = 0; i < COUNTED.length; i++)
                if (COUNTED[i] == number)
                    put(address(88) + i * 2, get(address(88) + i * 2, 2) + 1, 2);
        }
        send("?" + zeros(number, 2) + (char) 0, number == 0 ? "wrapper error cleared" : "wrapper error " + number);
    }

    /** An event that sets wrapper values: temp set|belt|film N, program N, programs N N ... */
    private synchronized void wrapperValues(String[] w)
    {
        if (w[0].equals("temp") && w.length > 2)
        {
            int n = Integer.parseInt(w[2].trim());
            if (w[1].equals("set"))
                put(address(74), n, 1);
            else if (w[1].equals("belt"))
                put(address(38), n, 2);
            else
                put(address(39), n, 2);
            log("temperature " + w[1] + " = " + n);
        }
        else if (w[0].equals("program") && w.length > 1)
        {
            put(address(37), Integer.parseInt(w[1].trim()), 1);
            log("running program " + w[1]);
        }
        else if (w[0].equals("programs"))
        {
            String[] list = w.length > 1 ? (w[1] + (w.length > 2 ? " " + w[2] : "")).trim().split("\\s+") : new String[0];
            for (int i = 0; i < 20; i++)
                memory[address(139) + i] = (byte) (i < list.length ? Integer.parseInt(list[i]) : 0);
            log("program list " + java.util.Arrays.asList(list));
        }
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
        later(firstDiffTimeout / 2, new Runnable() {
            public void run()
            {
                toLabeler708(p);
            }
        });
    }

    private synchronized void toLabeler708(final Pack p)
    {
        atLabeler.addLast(p);
        send("Q\r\n", "package " + p.number + " at the labeler");
        apply708();
        later(firstDiffTimeout, new Runnable() {   // once its time (C<) is up, an unlabelled package passes
            public void run()
            {
                synchronized (IndexerDeviceStandIn.this)
                {
                    if (atLabeler.remove(p))
                        send("A\r\n", "labeler eye unblocked, package " + p.number + " left without a label");
                }
            }
        });
    }

    /** Runs the task on its own daemon thread after the delay (ms), as the conveyor takes time. */
    private static void later(final long delay, final Runnable task)
    {
        Thread t = new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    Thread.sleep(delay);
                }
                catch (InterruptedException e)
                {
                }
                task.run();
            }
        });
        t.setDaemon(true);
        t.start();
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
        topArmed = false;
        daygloArmed = false;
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
        if (TYPE_SFW.equals(type))
        {
            errorNumber = number;
            send("E" + zeros(number, 2) + (char) 0, error);
        }
        else if (TYPE_708.equals(type))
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
            + (error == null ? "" : ", " + error) + (TYPE_SFW.equals(type) ? ", label placement " + labelPlacement
            + ", wrapper error " + wrapperError : "");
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
        else if (w[0].equals("wrapper") && w.length > 1)
            wrapperError(Integer.parseInt(w[1]));
        else if (w[0].equals("temp") || w[0].equals("program") || w[0].equals("programs"))
            wrapperValues(w);
        else if (w[0].length() > 0)
            log("unknown event: " + line);
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 3)
        {
            System.err.println("usage: IndexerDeviceStandIn 70X|708|SFW SCALE_OUT SCALE_IN [MODEL PART]");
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
