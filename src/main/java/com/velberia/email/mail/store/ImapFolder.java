package com.velberia.email.mail.store;

import com.android.emailcommon.service.SearchParams;
import com.velberia.email.mail.store.imap.ImapElement;
import com.velberia.email.mail.store.imap.ImapList;
import com.velberia.email.mail.store.imap.ImapResponse;
import com.velberia.email.mail.store.imap.ImapSimpleString;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.Part;

import jakarta.mail.internet.ParameterList;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** One IMAP mailbox, selected on its own connection while open. */
public class ImapFolder extends Folder {
    private static final String ENVELOPE_FIELDS = "BODY.PEEK[HEADER.FIELDS (DATE SUBJECT FROM TO CC "
            + "BCC REPLY-TO MESSAGE-ID IN-REPLY-TO REFERENCES)]";

    private final ImapStore mStore;
    private final String mName;
    protected ImapConnection mConnection;
    private OpenMode mMode;
    private int mMessageCount = -1;
    private Flag[] mPermanentFlags = new Flag[0];

    public ImapFolder(ImapStore store, String name) {
        mStore = store;
        mName = name;
    }

    public ImapStore getStore() {
        return mStore;
    }

    @Override
    public String getName() {
        return mName;
    }

    /** A message of this folder; setting a flag on it sets it on the server. */
    private class ImapMessage extends Message {
        ImapMessage(String uid) {
            mUid = uid;
        }

        @Override
        public void setFlag(Flag flag, boolean set) throws MessagingException {
            setFlags(new Message[] { this }, new Flag[] { flag }, set);
        }
    }

    @Override
    public void open(OpenMode mode) throws MessagingException {
        if (isOpen() && mMode == mode) {
            return;
        }
        openInternal(mode);
    }

    /** Selects the folder, on the connection already held or on a new one. */
    protected void openInternal(OpenMode mode) throws MessagingException {
        if (mConnection == null) {
            mConnection = mStore.openConnection();
        }
        try {
            List<ImapResponse> responses = run((mode == OpenMode.READ_WRITE ? "SELECT " : "EXAMINE ")
                    + ImapConnection.quote(mName));
            mMode = mode;
            for (ImapResponse r : responses) {
                ImapList code = r.getResponseCode();
                if ("PERMANENTFLAGS".equalsIgnoreCase(code.getStringOrEmpty(0))) {
                    ImapList flags = code.getListOrEmpty(1);
                    ArrayList<Flag> list = new ArrayList<Flag>();
                    for (int i = 0; i < flags.size(); i++) {
                        Flag f = toFlag(flags.getStringOrEmpty(i));
                        if (f != null) {
                            list.add(f);
                        }
                    }
                    mPermanentFlags = list.toArray(new Flag[0]);
                } else if ("READ-ONLY".equalsIgnoreCase(code.getStringOrEmpty(0))) {
                    mMode = OpenMode.READ_ONLY;
                }
            }
        } catch (ImapStore.ImapException e) {
            closeConnection();
            throw new MessagingException("Cannot open folder " + mName + ": " + e.getMessage());
        }
    }

    @Override
    public boolean isOpen() {
        return mConnection != null && mMode != null;
    }

    @Override
    public OpenMode getMode() {
        return mMode;
    }

    @Override
    public void close(boolean expunge) throws MessagingException {
        if (mConnection != null) {
            try {
                if (expunge && mMode == OpenMode.READ_WRITE) {
                    expunge();
                }
            } finally {
                if (mConnection != null) {
                    mConnection.logout();
                }
                mConnection = null;
                mMode = null;
            }
        }
        mConnection = null;
        mMode = null;
    }

    @Override
    public void closeConnection() {
        if (mConnection != null) {
            mConnection.close();
        }
        mConnection = null;
        mMode = null;
    }

    /** Runs a command on this folder's connection; the connection is dropped on an I/O error. */
    private List<ImapResponse> run(String command) throws MessagingException {
        return run(command, null);
    }

    private List<ImapResponse> run(String command, byte[] literal) throws MessagingException {
        if (mConnection == null) {
            throw new MessagingException(MessagingException.IOERROR, "Folder " + mName + " is not open");
        }
        try {
            List<ImapResponse> responses = literal == null ? mConnection.executeSimpleCommand(command)
                    : mConnection.executeWithLiteral(command, literal);
            for (ImapResponse r : responses) {
                if (r.is(1, "EXISTS")) {
                    mMessageCount = Integer.parseInt(r.getStringOrEmpty(0));
                } else if (r.is(1, "EXPUNGE") && mMessageCount > 0) {
                    mMessageCount--;
                }
            }
            return responses;
        } catch (IOException e) {
            closeConnection();
            throw new MessagingException(MessagingException.IOERROR, e.toString(), e);
        }
    }

    /** Runs a command on this folder's connection or, when closed, on a short one of its own. */
    private List<ImapResponse> runAnyway(String command) throws MessagingException {
        if (mConnection != null) {
            return run(command);
        }
        ImapConnection connection = mStore.openConnection();
        try {
            return connection.executeSimpleCommand(command);
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.toString(), e);
        } finally {
            connection.logout();
        }
    }

    @Override
    public boolean exists() throws MessagingException {
        if (isOpen()) {
            return true;
        }
        try {
            for (ImapResponse r : runAnyway("LIST \"\" " + ImapConnection.quote(mName))) {
                if (!r.isTagged() && r.is(0, "LIST")) {
                    return true;
                }
            }
        } catch (ImapStore.ImapException e) {
            // no such name
        }
        return false;
    }

    @Override
    public boolean create(FolderType type) throws MessagingException {
        try {
            runAnyway("CREATE " + ImapConnection.quote(mName));
            return true;
        } catch (ImapStore.ImapException e) {
            return false;
        }
    }

    @Override
    public int getMessageCount() {
        return mMessageCount;
    }

    @Override
    public Flag[] getPermanentFlags() {
        return mPermanentFlags;
    }

    /**
     * UIDs (ascending) of the messages matching the search criteria. When uidRange is true a
     * leading message set in the criteria is read as UIDs, else as sequence numbers.
     */
    public String[] searchForUids(String criteria, boolean uidRange) throws MessagingException {
        return search((uidRange ? "UID " : "") + criteria, null);
    }

    private String[] search(String criteria, byte[] literal) throws MessagingException {
        ArrayList<Long> uids = new ArrayList<Long>();
        for (ImapResponse r : run("UID SEARCH " + criteria, literal)) {
            if (!r.isTagged() && r.is(0, "SEARCH")) {
                for (int i = 1; i < r.size(); i++) {
                    uids.add(Long.parseLong(r.getStringOrEmpty(i)));
                }
            }
        }
        Long[] sorted = uids.toArray(new Long[0]);
        Arrays.sort(sorted);
        String[] out = new String[sorted.length];
        for (int i = 0; i < sorted.length; i++) {
            out[i] = sorted[i].toString();
        }
        return out;
    }

    private Message[] toMessages(String[] uids) {
        Message[] messages = new Message[uids.length];
        for (int i = 0; i < uids.length; i++) {
            messages[i] = new ImapMessage(uids[i]);
        }
        return messages;
    }

    @Override
    public Message[] getMessages(int start, int end, MessageRetrievalListener listener)
            throws MessagingException {
        return toMessages(search(start + ":" + end + " NOT DELETED", null));
    }

    @Override
    public Message[] getMessages(long before, long since, MessageRetrievalListener listener)
            throws MessagingException {
        SimpleDateFormat f = new SimpleDateFormat("d-MMM-yyyy", Locale.US);
        StringBuilder criteria = new StringBuilder();
        if (since > 0) {
            criteria.append("SINCE ").append(f.format(new Date(since))).append(' ');
        }
        if (before > 0) {
            criteria.append("BEFORE ").append(f.format(new Date(before))).append(' ');
        }
        return toMessages(search(criteria + "NOT DELETED", null));
    }

    @Override
    public Message[] getMessages(String[] uids, MessageRetrievalListener listener)
            throws MessagingException {
        return toMessages(uids != null ? uids : search("NOT DELETED", null));
    }

    @Override
    public Message[] getMessages(SearchParams params, MessageRetrievalListener listener)
            throws MessagingException {
        String filter = params.mFilter == null ? "" : params.mFilter;
        boolean ascii = StandardCharsets.US_ASCII.newEncoder().canEncode(filter);
        if (ascii) {
            return toMessages(search("NOT DELETED TEXT " + ImapConnection.quote(filter), null));
        }
        return toMessages(search("CHARSET UTF-8 NOT DELETED TEXT",
                filter.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public int getSeqNums(String uid) throws MessagingException {
        try {
            for (ImapResponse r : run("SEARCH UID " + uid)) {
                if (!r.isTagged() && r.is(0, "SEARCH") && r.size() > 1) {
                    return Integer.parseInt(r.getStringOrEmpty(1));
                }
            }
        } catch (ImapStore.ImapException e) {
            // not a UID the server takes
        }
        return -1;
    }

    @Override
    public Message getMessage(String uid) throws MessagingException {
        try {
            String[] found = search("UID " + uid, null);
            return found.length > 0 ? new ImapMessage(found[0]) : null;
        } catch (ImapStore.ImapException e) {
            return null;
        }
    }

    @Override
    public Message createMessage(String uid) {
        return new ImapMessage(uid);
    }

    private static String uidSet(Message[] messages) {
        StringBuilder sb = new StringBuilder();
        for (Message m : messages) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(m.getUid());
        }
        return sb.toString();
    }

    @Override
    public void fetch(Message[] messages, FetchProfile fp, MessageRetrievalListener listener)
            throws MessagingException {
        if (messages == null || messages.length == 0) {
            return;
        }
        StringBuilder items = new StringBuilder("UID");
        if (fp.contains(FetchProfile.Item.FLAGS)) {
            items.append(" FLAGS");
        }
        if (fp.contains(FetchProfile.Item.ENVELOPE)) {
            items.append(" INTERNALDATE RFC822.SIZE ").append(ENVELOPE_FIELDS);
        } else if (fp.contains(FetchProfile.Item.DATE)) {
            items.append(" INTERNALDATE");
        }
        if (fp.contains(FetchProfile.Item.STRUCTURE)) {
            items.append(" BODYSTRUCTURE");
        }
        HashMap<String, Message> byUid = new HashMap<String, Message>();
        for (Message m : messages) {
            byUid.put(m.getUid(), m);
        }
        if (items.length() > 3) {
            for (ImapResponse r : run("UID FETCH " + uidSet(messages) + " (" + items + ")")) {
                if (r.isTagged() || !r.is(1, "FETCH")) {
                    continue;
                }
                ImapList data = r.getListOrEmpty(2);
                Message m = byUid.get(data.getStringOrEmpty(indexOf(data, "UID")));
                if (m == null) {
                    continue;
                }
                applyFetch(m, data);
                if (listener != null) {
                    listener.messageRetrieved(m);
                }
            }
        }
        for (Object item : fp) {
            if (item instanceof Part && ((Part) item).getSection() != null) {
                for (Message m : messages) {
                    if (holds(m, (Part) item)) {
                        fetchPart(m, (Part) item, fp.sizeLimit, listener);
                    }
                }
            }
        }
    }

    private static int indexOf(ImapList list, String key) {
        for (int i = 0; i + 1 < list.size(); i++) {
            if (key.equalsIgnoreCase(list.getStringOrEmpty(i))) {
                return i + 1;
            }
        }
        return -1;
    }

    private static boolean holds(Part tree, Part part) {
        if (tree == part) {
            return true;
        }
        for (Part child : tree.getChildren()) {
            if (holds(child, part)) {
                return true;
            }
        }
        return false;
    }

    private void applyFetch(Message m, ImapList data) throws MessagingException {
        ImapElement flags = data.getKeyedElementOrNone("FLAGS");
        if (flags instanceof ImapList) {
            for (Flag f : Flag.values()) {
                m.setFlagInternal(f, false);
            }
            ImapList list = (ImapList) flags;
            for (int i = 0; i < list.size(); i++) {
                Flag f = toFlag(list.getStringOrEmpty(i));
                if (f != null) {
                    m.setFlagInternal(f, true);
                }
            }
        }
        String date = data.getStringOrEmpty(indexOf(data, "INTERNALDATE"));
        if (!date.isEmpty()) {
            try {
                m.setInternalDate(new SimpleDateFormat("d-MMM-yyyy HH:mm:ss Z", Locale.US)
                        .parse(date.trim()));
            } catch (ParseException e) {
                throw new MessagingException("Bad INTERNALDATE " + date);
            }
        }
        String size = data.getStringOrEmpty(indexOf(data, "RFC822.SIZE"));
        if (!size.isEmpty()) {
            m.setSize(Integer.parseInt(size));
        }
        ImapElement header = data.getElementAfterPrefixOrNone("BODY[HEADER");
        if (header instanceof ImapSimpleString) {
            MimeUtility.readHeaders(m, ((ImapSimpleString) header).getBytes());
        }
        ImapElement structure = data.getKeyedElementOrNone("BODYSTRUCTURE");
        if (structure instanceof ImapList) {
            int size0 = m.getSize();
            m.getChildren().clear();
            parseStructure(m, (ImapList) structure, "");
            if (size0 > 0) {
                m.setSize(size0);
            }
        }
    }

    /** Builds the part tree from BODYSTRUCTURE; each part keeps its section for a later fetch. */
    private static void parseStructure(Part part, ImapList bs, String section) {
        if (bs.getElementOrNone(0) instanceof ImapList) {
            int i = 0;
            int size = 0;
            while (bs.getElementOrNone(i) instanceof ImapList) {
                Part child = new Part();
                parseStructure(child, bs.getListOrEmpty(i), (section.isEmpty() ? "" : section + ".") + (i + 1));
                size += child.getSize();
                part.addChild(child);
                i++;
            }
            part.setMimeType("multipart/" + bs.getStringOrEmpty(i));
            part.setSize(size);
            part.setSection(section.isEmpty() ? "TEXT" : section);
            return;
        }
        String type = (bs.getStringOrEmpty(0) + "/" + bs.getStringOrEmpty(1)).toLowerCase(Locale.US);
        part.setMimeType(type);
        ParameterList params = parameters(bs.getListOrEmpty(2));
        part.setCharset(params.get("charset"));
        if (params.get("name") != null) {
            part.setFileName(MimeUtility.decode(params.get("name")));
        }
        String id = bs.getStringOrEmpty(3);
        part.setContentId(id.isEmpty() ? null : id.replaceAll("^<|>$", ""));
        part.setEncoding(bs.getStringOrEmpty(5));
        try {
            part.setSize(Integer.parseInt(bs.getStringOrEmpty(6)));
        } catch (NumberFormatException e) {
            part.setSize(0);
        }
        int dispIndex = type.startsWith("text/") ? 9 : type.equals("message/rfc822") ? 11 : 8;
        ImapList disp = bs.getListOrEmpty(dispIndex);
        if (disp.size() > 0) {
            part.setDisposition(disp.getStringOrEmpty(0));
            String filename = parameters(disp.getListOrEmpty(1)).get("filename");
            if (filename != null) {
                part.setFileName(MimeUtility.decode(filename));
            }
        }
        part.setSection(section.isEmpty() ? "TEXT" : section);
    }

    /** A body's parameters; RFC 2231 ones (name*=utf-8''..., name*0*=...) come out decoded. */
    private static ParameterList parameters(ImapList list) {
        ParameterList params = new ParameterList();
        for (int i = 0; i + 1 < list.size(); i += 2) {
            params.set(list.getStringOrEmpty(i), list.getStringOrEmpty(i + 1));
        }
        params.combineSegments();
        return params;
    }

    /** Fetches one part's content, the first sizeLimit bytes of it when sizeLimit is above 0. */
    private void fetchPart(Message m, Part part, int sizeLimit, MessageRetrievalListener listener)
            throws MessagingException {
        String partial = sizeLimit > 0 ? "<0." + sizeLimit + ">" : "";
        List<ImapResponse> responses;
        try {
            if (mConnection != null) {
                mConnection.setLiteralListener(listener);
            }
            responses = run("UID FETCH " + m.getUid() + " (UID BODY.PEEK[" + part.getSection()
                    + "]" + partial + ")");
        } finally {
            if (mConnection != null) {
                mConnection.setLiteralListener(null);
            }
        }
        for (ImapResponse r : responses) {
            if (r.isTagged() || !r.is(1, "FETCH")) {
                continue;
            }
            ImapElement body = r.getListOrEmpty(2).getElementAfterPrefixOrNone("BODY[");
            if (!(body instanceof ImapSimpleString)) {
                continue;
            }
            byte[] raw = ((ImapSimpleString) body).getBytes();
            boolean complete = sizeLimit <= 0 || raw.length < sizeLimit;
            byte[] decoded = MimeUtility.decodeBody(raw, part.getEncoding());
            if (part.getMimeType() != null && part.getMimeType().startsWith("text/")) {
                part.setText(MimeUtility.toText(decoded, part.getCharset()), complete);
            } else {
                part.setData(decoded);
            }
        }
    }

    private static Flag toFlag(String imapFlag) {
        if (imapFlag.equalsIgnoreCase("\\Seen")) {
            return Flag.SEEN;
        } else if (imapFlag.equalsIgnoreCase("\\Flagged")) {
            return Flag.FLAGGED;
        } else if (imapFlag.equalsIgnoreCase("\\Answered")) {
            return Flag.ANSWERED;
        } else if (imapFlag.equalsIgnoreCase("\\Deleted")) {
            return Flag.DELETED;
        }
        return null;
    }

    private static String flagList(Flag[] flags) {
        StringBuilder sb = new StringBuilder();
        for (Flag f : flags) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(f == Flag.SEEN ? "\\Seen" : f == Flag.FLAGGED ? "\\Flagged"
                    : f == Flag.ANSWERED ? "\\Answered" : "\\Deleted");
        }
        return sb.toString();
    }

    @Override
    public void setFlags(Message[] messages, Flag[] flags, boolean value) throws MessagingException {
        if (messages.length == 0 || flags.length == 0) {
            return;
        }
        run("UID STORE " + uidSet(messages) + (value ? " +" : " -") + "FLAGS.SILENT ("
                + flagList(flags) + ")");
        for (Message m : messages) {
            for (Flag f : flags) {
                m.setFlagInternal(f, value);
            }
        }
    }

    @Override
    public void copyMessages(Message[] messages, Folder folder, MessageUpdateCallbacks callbacks)
            throws MessagingException {
        if (messages.length == 0) {
            return;
        }
        List<ImapResponse> responses;
        try {
            responses = run("UID COPY " + uidSet(messages) + " " + ImapConnection.quote(folder.getName()));
        } catch (ImapStore.ImapException e) {
            if (callbacks != null) {
                for (Message m : messages) {
                    callbacks.onMessageNotFound(m);
                }
            }
            return;
        }
        if (callbacks == null) {
            return;
        }
        ImapList code = responses.get(responses.size() - 1).getResponseCode();
        if ("COPYUID".equalsIgnoreCase(code.getStringOrEmpty(0))) {
            List<String> src = expandSet(code.getStringOrEmpty(2));
            List<String> dst = expandSet(code.getStringOrEmpty(3));
            for (Message m : messages) {
                int i = src.indexOf(m.getUid());
                if (i >= 0 && i < dst.size()) {
                    callbacks.onMessageUidChange(m, dst.get(i));
                } else {
                    callbacks.onMessageNotFound(m);
                }
            }
            return;
        }
        // No UIDPLUS: find each copy in the target by its Message-ID
        ImapFolder target = (ImapFolder) folder;
        boolean wasOpen = target.isOpen();
        if (!wasOpen) {
            target.open(OpenMode.READ_WRITE);
        }
        try {
            for (Message m : messages) {
                String[] found = m.getMessageId() == null ? new String[0]
                        : target.search("HEADER MESSAGE-ID " + ImapConnection.quote(m.getMessageId()), null);
                if (found.length > 0) {
                    callbacks.onMessageUidChange(m, found[found.length - 1]);
                }
            }
        } finally {
            if (!wasOpen) {
                target.close(false);
            }
        }
    }

    /** "3,5:7" to [3, 5, 6, 7]. */
    private static List<String> expandSet(String set) {
        ArrayList<String> out = new ArrayList<String>();
        for (String range : set.split(",")) {
            String[] ends = range.split(":");
            if (ends.length == 2) {
                long a = Long.parseLong(ends[0]);
                long b = Long.parseLong(ends[1]);
                for (long i = Math.min(a, b); i <= Math.max(a, b); i++) {
                    out.add(Long.toString(i));
                }
            } else if (!range.isEmpty()) {
                out.add(range);
            }
        }
        return out;
    }

    @Override
    public void appendMessages(Message[] messages) throws MessagingException {
        for (Message m : messages) {
            byte[] bytes = MimeUtility.toRfc822(m);
            ArrayList<Flag> set = new ArrayList<Flag>();
            for (Flag f : Flag.values()) {
                if (m.isSet(f)) {
                    set.add(f);
                }
            }
            List<ImapResponse> responses = run("APPEND " + ImapConnection.quote(mName) + " ("
                    + flagList(set.toArray(new Flag[0])) + ")", bytes);
            ImapList code = responses.get(responses.size() - 1).getResponseCode();
            if ("APPENDUID".equalsIgnoreCase(code.getStringOrEmpty(0))) {
                m.setUid(code.getStringOrEmpty(2));
            } else if (m.getMessageId() != null) {
                String[] found = search("HEADER MESSAGE-ID " + ImapConnection.quote(m.getMessageId()), null);
                m.setUid(found.length > 0 ? found[found.length - 1] : null);
            }
        }
    }

    @Override
    public void expunge() throws MessagingException {
        run("EXPUNGE");
    }
}
