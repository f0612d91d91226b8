/*
 * A stand-in for the desktop program's Microsoft SQL Server, for tests and local runs.
 *
 * It speaks the part of TDS 7.1 that the jTDS 1.3.1 driver uses (LOGIN7, SQL batches, the
 * sp_prepare RPC that PreparedStatement sends first) and hands each statement to an in-memory
 * H2 database in MSSQLServer mode with a Turkish case-insensitive collation, like Turkish_CI_AS.
 * A few SQL Server forms that H2 lacks are rewritten first (see rewrite()); everything else
 * goes to H2 as written. One shared H2 connection serves every session, because the app opens
 * a new connection for each statement and leaves most of them open: a session is one daemon
 * thread parked on its socket and nothing more. Each batch runs as one transaction, all or
 * nothing, as SQL Server runs one that starts SET XACT_ABORT ON;BEGIN TRANSACTION and ends COMMIT.
 *
 * Standalone (args: port database user password schemaPath; listens on 127.0.0.1 only):
 *   mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.TdsServer \
 *       -Dexec.args="1433 MAGAZA sa Gizli.123 src/main/sql/schema.sql"
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TdsServer {

    // TDS packet types and tokens used here.
    private static final int PKT_BATCH = 0x01, PKT_RPC = 0x03, PKT_REPLY = 0x04,
            PKT_ATTENTION = 0x06, PKT_LOGIN7 = 0x10;
    private static final int TOK_COLMETADATA = 0x81, TOK_ROW = 0xD1, TOK_DONE = 0xFD,
            TOK_DONEPROC = 0xFE, TOK_RETURNSTATUS = 0x79, TOK_ERROR = 0xAA,
            TOK_LOGINACK = 0xAD, TOK_ENVCHANGE = 0xE3;
    private static final int DONE_ERROR = 0x02, DONE_COUNT = 0x10, DONE_ATTN = 0x20;
    /** Turkish_CI_AS: LCID 0x041F, ignore case, kana and width; sort id 0. */
    private static final byte[] COLLATION = {0x1F, 0x04, (byte) 0xD0, 0x00, 0x00};
    private static final int NVARCHAR_MAX_CHARS = 4000;

    private final int port;
    private final String database, user, password;
    private final Path schemaScript;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final AtomicInteger spids = new AtomicInteger(51);
    private Connection h2;
    private ServerSocket server;

    public TdsServer(int port, String database, String user, String password, Path schemaScript) {
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
        this.schemaScript = schemaScript;
    }

    /** Creates a fresh H2 database, runs the schema script, then listens on 127.0.0.1. */
    public int start() throws IOException, SQLException {
        h2 = DriverManager.getConnection("jdbc:h2:mem:standin_" + UUID.randomUUID()
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        try (Statement st = h2.createStatement()) {
            st.execute("SET COLLATION TURKISH STRENGTH SECONDARY"); // must precede any table
            st.execute("CREATE SCHEMA IF NOT EXISTS dbo");
            st.execute("SET SCHEMA dbo");
            if (schemaScript != null) {
                for (String sql : splitScript(Files.readString(schemaScript, StandardCharsets.UTF_8))) {
                    st.execute(rewrite(sql));
                }
            }
        }
        server = new ServerSocket(port, 200, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "tds-accept-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    public void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : sockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        try {
            if (h2 != null) h2.close();
        } catch (SQLException ignored) {
        }
    }

    /** The shared H2 connection, for seeding and checking rows directly. */
    public Connection h2() {
        return h2;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: TdsServer port database user password schema.sql");
            System.exit(2);
        }
        TdsServer s = new TdsServer(Integer.parseInt(args[0]), args[1], args[2], args[3], Path.of(args[4]));
        System.out.println("SQL Server stand-in on 127.0.0.1:" + s.start() + ", database " + args[1]);
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                sockets.add(s);
                // Small stacks: the app leaves most connections open, so threads pile up.
                Thread t = new Thread(null, () -> session(s), "tds-session", 256 * 1024);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    // ---------------------------------------------------------------- one client connection

    private void session(Socket socket) {
        int spid = spids.getAndIncrement();
        try (socket) {
            socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            int[] type = new int[1];
            byte[] msg = readMessage(in, type);
            if (msg == null || type[0] != PKT_LOGIN7) return;
            int packetSize = login(msg, out, spid);
            if (packetSize < 0) return; // login refused
            while ((msg = readMessage(in, type)) != null) {
                Tds reply = new Tds();
                switch (type[0]) {
                    case PKT_BATCH -> batch(new String(msg, StandardCharsets.UTF_16LE), reply);
                    case PKT_RPC -> rpc(msg, reply);
                    case PKT_ATTENTION -> reply.done(TOK_DONE, DONE_ATTN, 0);
                    default -> {
                        return;
                    }
                }
                send(out, reply.toByteArray(), packetSize, spid);
            }
        } catch (IOException e) {
            // client went away
        } finally {
            sockets.remove(socket);
        }
    }

    /** Reads one message, joining its packets; null at end of stream. */
    private static byte[] readMessage(DataInputStream in, int[] type) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] header = new byte[8];
        while (true) {
            try {
                in.readFully(header);
            } catch (EOFException e) {
                return null;
            }
            type[0] = header[0] & 0xFF;
            int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
            byte[] data = new byte[Math.max(0, length - 8)];
            in.readFully(data);
            body.write(data);
            if ((header[1] & 0x01) != 0) return body.toByteArray();
        }
    }

    /** Sends a reply message in packets of the negotiated size. */
    private static void send(OutputStream out, byte[] data, int packetSize, int spid) throws IOException {
        int chunk = packetSize - 8, id = 1, pos = 0;
        ByteArrayOutputStream packets = new ByteArrayOutputStream(data.length + 64);
        do {
            int n = Math.min(chunk, data.length - pos);
            boolean last = pos + n == data.length;
            int len = n + 8;
            packets.write(new byte[] {PKT_REPLY, (byte) (last ? 1 : 0), (byte) (len >> 8), (byte) len,
                    (byte) (spid >> 8), (byte) spid, (byte) id++, 0}, 0, 8);
            packets.write(data, pos, n);
            pos += n;
        } while (pos < data.length);
        out.write(packets.toByteArray()); // one write: no Nagle/delayed-ACK stall between pieces
        out.flush();
    }

    /** Checks LOGIN7 and answers it; returns the packet size, or -1 if the login was refused. */
    private int login(byte[] m, OutputStream out, int spid) throws IOException {
        int requested = u32(m, 8);
        int packetSize = requested >= 512 && requested <= 32767 ? requested : 4096;
        String loginUser = loginString(m, 40, false);
        String loginPassword = loginString(m, 44, true);
        String loginDb = loginString(m, 68, false);
        Tds r = new Tds();
        if (!user.equals(loginUser) || !password.equals(loginPassword)) {
            r.error(18456, 1, 14, "Login failed for user '" + loginUser + "'.");
            r.done(TOK_DONE, DONE_ERROR, 0);
            send(out, r.toByteArray(), packetSize, spid);
            return -1;
        }
        if (!loginDb.isEmpty() && !loginDb.equalsIgnoreCase(database)) {
            r.error(4060, 1, 11, "Cannot open database \"" + loginDb
                    + "\" requested by the login. The login failed.");
            r.done(TOK_DONE, DONE_ERROR, 0);
            send(out, r.toByteArray(), packetSize, spid);
            return -1;
        }
        // jTDS needs the database change (else prepareStatement fails inside the driver)
        // and the collation (else it refuses the connection).
        Tds env = new Tds();
        env.b(1).bvar(database).bvar("master");
        r.b(TOK_ENVCHANGE).s(env.size()).bytes(env.toByteArray());
        r.b(TOK_ENVCHANGE).s(8).b(7).b(5).bytes(COLLATION).b(0);
        Tds ack = new Tds();
        ack.b(1).b(0x71).b(0x00).b(0x00).b(0x01) // interface SQL, TDS 7.1 (big-endian)
                .bvar("Microsoft SQL Server").b(10).b(50).b(1600 >> 8).b(1600 & 0xFF);
        r.b(TOK_LOGINACK).s(ack.size()).bytes(ack.toByteArray());
        env = new Tds();
        env.b(4).bvar(String.valueOf(packetSize)).bvar(String.valueOf(packetSize));
        r.b(TOK_ENVCHANGE).s(env.size()).bytes(env.toByteArray());
        r.done(TOK_DONE, 0, 0);
        send(out, r.toByteArray(), packetSize, spid);
        return packetSize;
    }

    /** A LOGIN7 field: offset and length (in characters) at pos; passwords are scrambled. */
    private static String loginString(byte[] m, int pos, boolean scrambled) {
        int off = u16(m, pos), chars = u16(m, pos + 2);
        byte[] b = new byte[chars * 2];
        for (int i = 0; i < b.length; i++) {
            int x = m[off + i] & 0xFF;
            // The client swapped the nibbles of each byte and XORed it with 0xA5.
            b[i] = scrambled ? (byte) ((((x ^ 0xA5) << 4) & 0xF0) | ((x ^ 0xA5) >> 4)) : (byte) x;
        }
        return new String(b, StandardCharsets.UTF_16LE);
    }

    /**
     * An RPC. PreparedStatement sends sp_prepare first; answering without a handle makes jTDS
     * run the same SQL as a plain batch, so nothing needs preparing here.
     */
    private static void rpc(byte[] m, Tds r) {
        int nameLen = u16(m, 0);
        boolean prepare = nameLen == 0xFFFF ? u16(m, 2) == 11
                : new String(m, 2, nameLen * 2, StandardCharsets.UTF_16LE).equalsIgnoreCase("sp_prepare");
        if (prepare) {
            r.b(TOK_RETURNSTATUS).i(0);
            r.done(TOK_DONEPROC, 0, 0);
        } else {
            r.error(2812, 62, 16, "Could not find stored procedure.");
            r.done(TOK_DONEPROC, DONE_ERROR, 0);
        }
    }

    // ---------------------------------------------------------------- statements

    private void batch(String text, Tds r) {
        String sql = rewrite(text);
        if (sql.isBlank()) {
            r.done(TOK_DONE, 0, 0); // only session settings jTDS sends itself
            return;
        }
        synchronized (h2) {
            try (Statement st = h2.createStatement()) {
                h2.setAutoCommit(false);
                if (st.execute(sql)) {
                    try (ResultSet rs = st.getResultSet()) {
                        r.done(TOK_DONE, DONE_COUNT, writeResult(rs, r));
                    }
                } else {
                    r.done(TOK_DONE, DONE_COUNT, Math.max(st.getUpdateCount(), 0));
                }
                h2.commit();
            } catch (SQLException e) {
                r.error(errorNumber(e), 1, 16, e.getMessage());
                r.done(TOK_DONE, DONE_ERROR, 0);
                try {
                    h2.rollback();
                } catch (SQLException ignored) {
                }
            } finally {
                try {
                    h2.setAutoCommit(true);
                } catch (SQLException ignored) {
                }
            }
        }
    }

    /** SQL Server error numbers for the H2 errors a caller might look at. */
    private static int errorNumber(SQLException e) {
        return switch (e.getErrorCode()) {
            case 42000, 42001 -> 102;         // incorrect syntax
            case 42102, 42103, 42104 -> 208;  // invalid object name
            case 42122 -> 207;                // invalid column name
            case 22018 -> 245;                // conversion failed
            case 23502 -> 515;                // cannot insert NULL
            case 23505 -> 2627;               // duplicate key
            default -> 50000;
        };
    }

    // Column kinds as sent.
    private static final int INT = 0, BIGINT = 1, FLOAT = 2, BIT = 3, DATETIME = 4, DECIMAL = 5,
            NVARCHAR = 6, NTEXT = 7;

    /** Writes COLMETADATA and the rows; returns the row count. */
    private static int writeResult(ResultSet rs, Tds r) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        int[] kind = new int[n + 1], scale = new int[n + 1];
        r.b(TOK_COLMETADATA).s(n);
        for (int c = 1; c <= n; c++) {
            int prec = md.getPrecision(c);
            scale[c] = md.getScale(c);
            String typeName = md.getColumnTypeName(c);
            kind[c] = switch (md.getColumnType(c)) {
                case Types.TINYINT, Types.SMALLINT, Types.INTEGER -> INT;
                case Types.BIGINT -> BIGINT;
                case Types.REAL, Types.FLOAT, Types.DOUBLE -> FLOAT;
                case Types.BIT, Types.BOOLEAN -> BIT;
                case Types.DATE, Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE -> DATETIME;
                // H2 gives SUM over FLOAT as DECFLOAT; SQL Server gives FLOAT.
                case Types.NUMERIC, Types.DECIMAL -> "DECFLOAT".equalsIgnoreCase(typeName) ? FLOAT : DECIMAL;
                default -> prec > 0 && prec <= NVARCHAR_MAX_CHARS ? NVARCHAR : NTEXT;
            };
            r.s(0).s(md.isNullable(c) == ResultSetMetaData.columnNoNulls ? 0 : 1); // user type, flags
            switch (kind[c]) {
                case INT -> r.b(0x26).b(4);
                case BIGINT -> r.b(0x26).b(8);
                case FLOAT -> r.b(0x6D).b(8);
                case BIT -> r.b(0x68).b(1);
                case DATETIME -> r.b(0x6F).b(8);
                case DECIMAL -> {
                    scale[c] = Math.max(0, Math.min(scale[c], 38));
                    r.b(0x6A).b(17).b(Math.max(scale[c], Math.min(Math.max(prec, 1), 38))).b(scale[c]);
                }
                case NVARCHAR -> r.b(0xE7).s(prec * 2).bytes(COLLATION);
                default -> r.b(0x63).i(0x7FFFFFFF).bytes(COLLATION).usvar("");
            }
            String name = md.getColumnLabel(c);
            r.bvar(name.length() > 128 ? name.substring(0, 128) : name);
        }
        int rows = 0;
        while (rs.next()) {
            rows++;
            r.b(TOK_ROW);
            for (int c = 1; c <= n; c++) writeValue(rs, c, kind[c], scale[c], r);
        }
        return rows;
    }

    private static void writeValue(ResultSet rs, int c, int kind, int scale, Tds r) throws SQLException {
        switch (kind) {
            case INT -> {
                int v = rs.getInt(c);
                if (rs.wasNull()) r.b(0); else r.b(4).i(v);
            }
            case BIGINT -> {
                long v = rs.getLong(c);
                if (rs.wasNull()) r.b(0); else r.b(8).l(v);
            }
            case FLOAT -> {
                double v = rs.getDouble(c);
                if (rs.wasNull()) r.b(0); else r.b(8).l(Double.doubleToLongBits(v));
            }
            case BIT -> {
                boolean v = rs.getBoolean(c);
                if (rs.wasNull()) r.b(0); else r.b(1).b(v ? 1 : 0);
            }
            case DATETIME -> {
                LocalDateTime t = rs.getObject(c, LocalDateTime.class);
                if (t == null) {
                    r.b(0);
                } else {
                    // Days since 1900-01-01 and 1/300 s ticks since midnight.
                    long days = ChronoUnit.DAYS.between(LocalDate.of(1900, 1, 1), t.toLocalDate());
                    long ticks = Math.round(t.toLocalTime().toNanoOfDay() * 300 / 1e9);
                    if (ticks >= 300L * 86400) {
                        days++;
                        ticks = 0;
                    }
                    r.b(8).i((int) days).i((int) ticks);
                }
            }
            case DECIMAL -> {
                BigDecimal v = rs.getBigDecimal(c);
                if (v == null) {
                    r.b(0);
                } else {
                    byte[] be = v.setScale(scale, RoundingMode.HALF_UP).unscaledValue().abs().toByteArray();
                    byte[] le = new byte[16];
                    for (int i = 0; i < be.length && i < 16; i++) le[i] = be[be.length - 1 - i];
                    r.b(17).b(v.signum() < 0 ? 0 : 1).bytes(le);
                }
            }
            case NVARCHAR -> {
                String v = rs.getString(c);
                if (v == null) r.s(0xFFFF); else r.s(v.length() * 2).str(v);
            }
            default -> { // NTEXT: text pointer, timestamp, length, data
                String v = rs.getString(c);
                if (v == null) r.b(0);
                else r.b(16).bytes(new byte[16]).bytes(new byte[8]).i(v.length() * 2).str(v);
            }
        }
    }

    // ---------------------------------------------------------------- SQL Server to H2

    private static final Pattern SESSION_SET = Pattern.compile(
            "^\\s*SET\\s+(TRANSACTION\\s+ISOLATION\\s+LEVEL\\s+\\w+(\\s+\\w+)?|\\w+\\s+(ON|OFF|-?\\d+))\\s*;?\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    private static final Pattern TRANCOUNT = Pattern.compile("^\\s*IF\\s+@@TRANCOUNT\\b[\\s\\S]*",
            Pattern.CASE_INSENSITIVE);
    /** A batch's own transaction statements; batch() runs every batch as one transaction. */
    private static final Pattern TRANSACTION = Pattern.compile(
            "\\b(SET\\s+XACT_ABORT\\s+ON|BEGIN\\s+TRAN(SACTION)?|COMMIT(\\s+TRAN(SACTION)?)?)\\s*(;|$)",
            Pattern.CASE_INSENSITIVE);
    /** A literal as the date pickers write it: us_english month/day/year. */
    private static final Pattern MDY = Pattern.compile("'(\\d{1,2})/(\\d{1,2})/(\\d{4})'");
    /** Placeholder for the n-th string literal while the code around it is rewritten. */
    private static final Pattern LIT = Pattern.compile("\uE000(\\d+)\uE001");
    private static final Pattern EMPTY_CAST = Pattern.compile(
            "CAST\\(\\s*N?\uE000(\\d+)\uE001\\s+AS\\s+(FLOAT|REAL|INT|INTEGER|BIGINT|SMALLINT|TINYINT)\\s*\\)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern CONVERT = Pattern.compile("\\bCONVERT\\s*\\(", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHAR_TYPE = Pattern.compile("N?(VAR)?CHAR\\s*(\\(\\s*(\\d+)\\s*\\))?",
            Pattern.CASE_INSENSITIVE);
    /** CONVERT date styles and their H2 FORMATDATETIME patterns. */
    private static final Map<String, String> STYLES = Map.of("101", "MM/dd/yyyy", "103", "dd/MM/yyyy",
            "104", "dd.MM.yyyy", "108", "HH:mm:ss", "112", "yyyyMMdd", "120", "yyyy-MM-dd HH:mm:ss");

    /**
     * Rewrites the SQL Server forms H2 does not take, the way SQL Server reads them:
     * jTDS's own session SETs and IF @@TRANCOUNT go (answered with a bare DONE), and so do a
     * batch's SET XACT_ABORT ON, BEGIN TRANSACTION and COMMIT;
     * @@MAX_PRECISION becomes 38; a 'M/d/yyyy' literal becomes ISO 'yyyy-MM-dd';
     * CAST('' AS FLOAT|INT...) becomes CAST(0 AS ...) (SQL Server converts '' to 0);
     * CONVERT(VARCHAR[(n)], x, style) with a date style becomes a FORMATDATETIME of x.
     * String literals are masked first, so the code rewrites never see text inside them; the
     * only literal changed is one that is wholly a M/d/yyyy date (also in a text column).
     */
    static String rewrite(String sql) {
        List<String> lits = new ArrayList<>();
        String code = mask(sql, lits);
        code = SESSION_SET.matcher(code).replaceAll("");
        code = TRANCOUNT.matcher(code).replaceAll("");
        code = TRANSACTION.matcher(code).replaceAll("");
        code = code.replaceAll("(?i)@@MAX_PRECISION\\b", "38");
        code = replace(EMPTY_CAST, code, m -> lits.get(Integer.parseInt(m.group(1))).matches("'\\s*'")
                ? "CAST(0 AS " + m.group(2) + ")" : m.group());
        code = rewriteConvert(code);
        for (int i = 0; i < lits.size(); i++) {
            Matcher m = MDY.matcher(lits.get(i));
            if (m.matches() && Integer.parseInt(m.group(1)) <= 12 && Integer.parseInt(m.group(2)) <= 31) {
                lits.set(i, String.format("'%s-%02d-%02d'", m.group(3), Integer.parseInt(m.group(1)),
                        Integer.parseInt(m.group(2))));
            }
        }
        return replace(LIT, code, m -> lits.get(Integer.parseInt(m.group(1))));
    }

    private static String replace(Pattern p, String s, Function<MatchResult, String> f) {
        return p.matcher(s).replaceAll(m -> Matcher.quoteReplacement(f.apply(m)));
    }

    /** Replaces each '...' literal (quotes included) by a placeholder and collects it. */
    private static String mask(String sql, List<String> lits) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            char ch = sql.charAt(i);
            if (ch == '\'') {
                int j = i + 1; // find the closing quote; '' inside is an escaped quote
                while (j < sql.length() && (sql.charAt(j) != '\'' || j + 1 < sql.length() && sql.charAt(j + 1) == '\'')) {
                    j += sql.charAt(j) == '\'' ? 2 : 1;
                }
                j = Math.min(j + 1, sql.length());
                out.append('\uE000').append(lits.size()).append('\uE001');
                lits.add(sql.substring(i, j));
                i = j;
            } else {
                out.append(ch);
                i++;
            }
        }
        return out.toString();
    }

    /** CONVERT(VARCHAR[(n)], x, dateStyle) -> CAST(FORMATDATETIME(x, 'pattern') AS VARCHAR(n)). */
    private static String rewriteConvert(String code) {
        Matcher m = CONVERT.matcher(code);
        int from = 0;
        while (m.find(from)) {
            List<String> args = new ArrayList<>();
            int depth = 0, start = m.end(), i = start;
            for (; i < code.length(); i++) {
                char ch = code.charAt(i);
                if (ch == '(') depth++;
                else if (ch == ')' && depth-- == 0) break;
                else if (ch == ',' && depth == 0) {
                    args.add(code.substring(start, i).trim());
                    start = i + 1;
                }
            }
            if (i >= code.length()) break;
            args.add(code.substring(start, i).trim());
            Matcher type = CHAR_TYPE.matcher(args.get(0));
            if (args.size() == 3 && type.matches() && STYLES.containsKey(args.get(2))) {
                String len = type.group(3) == null ? "30" : type.group(3); // VARCHAR alone is 30 here
                String repl = "CAST(FORMATDATETIME(" + args.get(1) + ", '" + STYLES.get(args.get(2))
                        + "') AS VARCHAR(" + len + "))";
                code = code.substring(0, m.start()) + repl + code.substring(i + 1);
                from = m.start() + repl.length();
            } else {
                from = m.end();
            }
            m = CONVERT.matcher(code);
        }
        return code;
    }

    /** Splits a script at semicolons and GO lines outside literals and comments. */
    static List<String> splitScript(String script) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String line : script.split("\r?\n")) {
            if (line.trim().equalsIgnoreCase("GO")) {
                flush(cur, out);
                continue;
            }
            boolean inLit = false;
            for (int i = 0; i < line.length(); i++) {
                char ch = line.charAt(i);
                if (!inLit && ch == '-' && i + 1 < line.length() && line.charAt(i + 1) == '-') break;
                if (ch == '\'') inLit = !inLit;
                if (!inLit && ch == ';') flush(cur, out);
                else cur.append(ch);
            }
            cur.append('\n');
        }
        flush(cur, out);
        return out;
    }

    private static void flush(StringBuilder cur, List<String> out) {
        if (!cur.toString().isBlank()) out.add(cur.toString().trim());
        cur.setLength(0);
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }

    private static int u32(byte[] b, int i) {
        return u16(b, i) | u16(b, i + 2) << 16;
    }

    /** A growing little-endian TDS message. */
    private static final class Tds extends ByteArrayOutputStream {
        Tds b(int v) {
            write(v);
            return this;
        }

        Tds s(int v) {
            return b(v).b(v >> 8);
        }

        Tds i(int v) {
            return s(v).s(v >> 16);
        }

        Tds l(long v) {
            return i((int) v).i((int) (v >> 32));
        }

        Tds bytes(byte[] v) {
            write(v, 0, v.length);
            return this;
        }

        Tds str(String v) {
            return bytes(v.getBytes(StandardCharsets.UTF_16LE));
        }

        Tds bvar(String v) {
            return b(v.length()).str(v);
        }

        Tds usvar(String v) {
            return s(v.length()).str(v);
        }

        void done(int token, int status, int count) {
            b(token).s(status).s(0).i(count);
        }

        void error(int number, int state, int severity, String message) {
            String msg = message == null ? "error" : message.length() > 4000 ? message.substring(0, 4000) : message;
            Tds t = new Tds();
            t.i(number).b(state).b(severity).usvar(msg).bvar("standin").bvar("").s(1);
            b(TOK_ERROR).s(t.size()).bytes(t.toByteArray());
        }
    }
}
