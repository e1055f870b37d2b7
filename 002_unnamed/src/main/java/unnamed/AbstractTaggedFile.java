/*
 * Reads and writes tagged binary files that can be split into pages. Each file starts with a magic
 * int and a tag count, followed by tags made of a 2-byte id, a 4-byte length and a body. Reading a
 * page first builds a tree of tag offsets through readAll and readNode, may check a CRC32 over the
 * range between the two checksum tags, and then parses again by layout: seekTags finds the wanted
 * tags and readTagValue or a subclass decodes them. Writing emits tags through writeNode and
 * writeNodeBody and records each in the same tree, while finishPage appends page offsets to
 * entries. The position, limit, input and pageIndex fields are shared by all these steps and must
 * track the bytes actually read or written; subclasses supply the data, page files, dates,
 * transformation and the index and body codecs.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Matrix;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/// Base class for tagged binary files that may be split into several pages.
///
/// Provides the tag readers and writers, the CRC check between the `CHECKSUM_BEGIN`
/// and `CHECKSUM_END` tags, the page bookkeeping and the read/write timing statistics
/// shared by the concrete file types.
abstract public class AbstractTaggedFile<T> {
    /**
     * Exposed through getMaxFileSize and equal to 2^31 bytes, the same figure defaultMaxSize
     * computes as 2L << 30; the overflow check reaches the limit through getMaxLimit and
     * defaultMaxSize rather than through this constant.
     */
    public static final long MAX_FILE_SIZE = 2147483648L;
    /**
     * Written first by writeHeader and required by readHeader, so a stream whose first int differs
     * is rejected with an IOException; getMagicByte keeps only its low eight bits.
     */
    public static final int MAGIC_NUMBER = 1297305345;

    protected boolean writable = true;
    private Path path;
    protected @Nullable File file;

    /**
     * Byte offset staged for the page being written; finishPage appends it to entries and resets
     * it to 0, and the one-argument wouldOverflow measures from it.
     */
    public long pendingOffset = 0L;
    /**
     * Value finishPage records after pendingOffset; it must pass CollectionUtil.isValidLength or
     * the page is not closed, and unlike the offset it is not reset afterwards.
     */
    protected int pendingType = 0;
    public long numNodes = 0L;
    public long numPoints = 0;

    /**
     * Null until resetEntries seeds it with a single 0; finishPage then appends pendingOffset and
     * pendingType per finished page, so after two pages it holds [0, off0, type0, off1, type1].
     */
    protected List<Long> entries;

    protected int cursor = -1;
    protected PageNamer namer;
    protected StorageFormat layout = StorageFormat.UNDEFINED;
    public final @NotNull Class<T> elementType;
    public short pageIndex;
    public int pageCount;

    /**
     * Set by open or read and cleared by closeInput; seekTags stops scanning once it is null.
     */
    public DataInputStream input;
    public File pageFile;
    /**
     * Reset to 0 by open and at the start of every readTagValue call.
     */
    public int recordCount;
    /**
     * Body length from the tag header most recently read by seekTags; readTagValue and
     * readNodeValue use it to know how many bytes belong to the current value.
     */
    public int tagSize;
    protected final @NotNull TreeNode2 tree;
    /**
     * Running byte offset into the current stream: a header adds 8, each tag id plus length adds
     * 6, and each body adds its size. readNode, writeNode and seekTags all rely on it matching the
     * bytes actually consumed.
     */
    @Deprecated
    public long position;
    /**
     * Set by openPage to the offset of the ALLNODE_HEAVY_DATA tag found in the freshly loaded tag
     * tree.
     */
    public long nodeEnd;
    /**
     * End offset of the last tag recorded by readNode or writeNode; seekTags reads headers only
     * while position is below it.
     */
    public long limit;
    /**
     * Holds the value read from a CHECKSUM_END tag, and is what writeNodeBody writes for that tag
     * as a 4-byte value.
     */
    public int checksum = 0;

    /**
     * Set by readMain when the tag tree contains ALLNODE_INDEX_CHECKSUM; loadPage opens the page
     * file for the CRC step only when this is true.
     */
    public boolean hasIndexChecksum = false;
    /**
     * Millisecond timestamp from markStart or setStartTime; updateElapsed, endRead and endWrite
     * all measure from it.
     */
    protected long startTime = 0;
    protected long readTime = 0;
    protected long writeTime = 0;
    protected String label = strings[ 38 ];
    protected long elapsed = 0;

    /**
     * Kept non-null: setProgressListener swaps a null argument for this same no-op, so setProgress
     * can call it without a check.
     */
    protected Consumer<Float> progressListener = f -> {};
    private float progress = 0;
    /**
     * Starts at the epoch (time 0) until a DATE_CREATED tag or setCreatedDate supplies a non-null
     * date.
     */
    protected @NotNull Date createdDate = new Date( 0 );

    /**
     * Texts for log messages, exception messages and format patterns, looked up by index
     * throughout the class; the static initializer below fills it once, before any instance field
     * such as label reads from it.
     */
    private static final String[] strings;

    static {
        // encoded string table, decoded chunk by chunk with a position-dependent xor mask
        String[] decoded = new String[ 52 ];
        int[] mask = { 73, 8, 118, 40, 25, 46, 56 };
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 30;
        int offset = -1;
        int key = 10;
        boolean lastBlock = false;
        while ( true ) {
            offset++;
            char[] chars = data.substring( offset, offset + chunkLength ).toCharArray();
            int index = 0;
            do {
                chars[ index ] = ( char ) ( chars[ index ] ^ ( key ^ mask[ index % 7 ] ) );
                index++;
            } while ( index < chars.length );
            decoded[ count++ ] = new String( chars ).intern();

            if ( ( offset += chunkLength ) < dataLength ) {
                chunkLength = data.charAt( offset );
                continue;
            }
            if ( lastBlock ) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 7;
            offset = -1;
            key = 121;
            lastBlock = true;
        }
        strings = decoded;
    }


    public long getMaxFileSize() {
        return MAX_FILE_SIZE;
    }

    public static int getMagic() { return MAGIC_NUMBER; }

    public float getResolution() {
        return RESOLUTION;
    }

    static public final float RESOLUTION = 0.002f;

    /**
     * Keeps only the lowest eight bits of the magic number; describe passes this byte to its
     * format pattern together with the resolution.
     */
    public byte getMagicByte() {
        return (byte)( getMagic() & 0xff );
    }

    public String describe() {
        return String.format( strings[ 50 ], getMagicByte(), getResolution() );
    }

    /**
     * Prefixes the text from describe with a fixed table entry, so a subclass that overrides
     * describe changes this result as well.
     */
    public String getDescription() {
        String s = describe();
        return strings[ 28 ] + s;
    }

    public boolean isWritable() {
        return writable;
    }

    public boolean isReadOnly() {
        return !isWritable();
    }

    public Path getPath() {
        return path;
    }

    /**
     * Starts with an empty tag tree whose root content is a new TagTreeRoot; getRootNode, getIndex
     * and getToc all look inside it, and entries stays null until resetEntries runs.
     */
    protected AbstractTaggedFile( Class<T> elementType, boolean writable, PageNamer namer ) {
        this.elementType = elementType;
        this.writable = writable;
        this.namer = namer;
        tree = new TreeNode2( null, new TagTreeRoot() );
        position = 0;
        nodeEnd = 0;
        pageIndex = 0;
        input = null;
    }

    /**
     * A missing path is logged and ignored. A directory becomes the stored path and, when findFile
     * is set and a namer exists, the namer's format name inside it becomes the file; setFile then
     * gets findPath false so it does not call back here. Any other path is taken as the file
     * itself, and setFile calls back with its parent directory and findFile false, which stops the
     * recursion after one round.
     */
    public void setPath( Path path, boolean findFile ) {
        if ( CollectionUtil.isMissing( path ) ) {
            Log2.logger.debug( strings[ 1 ] );
            return;
        }
        File newFile = path.toFile();
        if ( FileNameResolver.DIRECTORY.equals( FileNameResolver.typeOf( newFile ) ) ) {
            this.path = path;
            if ( !findFile || namer == null ) {
                return;
            }
            // A blank format name keeps the directory but leaves file as it was.
            String basename = getFormatName();
            if ( CollectionUtil.isBlank( basename ) ) {
                return;
            }
            setFile( path.resolve( basename ).toFile(), false );
            return;
        }
        setFile( newFile, true );
    }

    /**
     * Walks every node under the root collection and gathers the document of each node whose
     * content is a PointNode, in visit order; other content types are skipped.
     */
    public List<PovDocument> collectItems() {
        List<PovDocument> nodes = new ArrayList<>();
        getRootNode().getNode()
            .visit( node -> {
                if ( node.getContent() instanceof PointNode ) {
                    nodes.add( ( ( PointNode ) node.getContent() ).getDocument() );
                }
            } );
        return nodes;
    }

    public void writeItems( List<PovDocument> nodes ) {
        writeItemsAndCheck( nodes, true );
    }

    /**
     * Optionally strips LOCATOR tags first, then stops at the first item whose filter isCompatible
     * rejects. The base isCompatible returns false for every filter, so without an override any
     * non-empty list yields false and an empty one yields true.
     */
    public boolean writeItemsAndCheck( List<PovDocument> nodes, boolean clear ) {
        if ( clear ) {
            clearLocators();
        }

        for ( PovDocument item: nodes ) {
            if ( isCompatible( item.getFilter() ) ) continue;

            return false;
        }

        return true;
    }

    /**
     * Locators are removed from both the root collection and the index node, so neither keeps a
     * stale entry.
     */
    public void clearLocators() {
        getRootNode().getNode().removeAll( TagType.LOCATOR );
        getIndex().getNode().removeAll( TagType.LOCATOR );
    }

    public @Nullable File getFile() {
        return file;
    }

    /**
     * With findPath true the directory is derived through setPath; setPath passes false when it
     * calls here, which keeps the two methods from calling each other endlessly.
     */
    public void setFile( @NotNull File file, boolean findPath ) {
        this.file = file;

        if ( findPath ) {
            setPath( file.toPath().getParent(), false );
        }
    }

    public long getNumNodes() {
        return numNodes;
    }

    public long getNumPoints() {
        return numPoints;
    }

    public List<Long> getEntries() {
        return entries;
    }

    /**
     * Reuses an existing list, seeds it with a leading 0 and rewinds pageIndex, so page numbering
     * and entries restart together; this must run before finishPage or getCurrentRange.
     */
    public void resetEntries() {
        if ( entries == null ) {
            entries = new ArrayList<>();
        } else {
            entries.clear();
        }

        entries.add( 0L );
        pageIndex = 0;
    }

    public abstract boolean checkFormat();

    /**
     * Reads elements 2*pageIndex and 2*pageIndex+2 of entries as the bounds, truncated to int; for
     * pageIndex 1 that is elements 2 and 4, so entries needs at least 2*pageIndex+3 elements or
     * the get throws.
     */
    public PageRange getCurrentRange() {
        int start = getEntries().get( 2* pageIndex ).intValue();
        int end = getEntries().get( 2* pageIndex + 2 ).intValue();
        return new PageRange( start, end );
    }

    /**
     * Reads element 2*i+1, which for i = 0 is the first pendingOffset appended by finishPage after
     * the leading 0.
     */
    public long getEntryLength( int i ) {
        return getEntries().get( 2* i +1 );
    }

    public PageNamer getNamer() {
        return namer;
    }

    public void setNamer( PageNamer namer ) {
        this.namer = namer;
    }

    public StorageFormat getLayout() {
        return layout;
    }

    public void setLayout( StorageFormat layout ) {
        this.layout = layout;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel( String label ) {
        this.label = label;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The listener runs synchronously on the caller's thread before this returns.
     */
    public void setProgress( float progress ) {
        this.progress = progress;
        progressListener.accept( progress );
    }

    public @NotNull NodeCollection getRootNode() {
        return TagTreeRoot.rootOf( getTree() );
    }

    /**
     * Casts the content of the index node found by TagTreeRoot, so it throws a ClassCastException
     * if that node holds anything other than an IndexNode.
     */
    public @NotNull IndexNode getIndex() {
        return ( IndexNode ) TagTreeRoot.indexOf( getTree() ).getContent();
    }

    public @NotNull TreeNode2 getTree() {
        return tree;
    }

    /**
     * Only direct children of the tree root are searched; the result is null when no TOC tag is
     * among them.
     */
    public @Nullable TreeNode2 getToc() {
        return getTree().find( TagType.TOC, SearchMode.CHILD_DIRECT );
    }

    public final @NotNull TagTreeRoot getTreeNode() {
        return ( TagTreeRoot ) tree.getContent();
    }

    /**
     * Stores and returns milliseconds since startTime, whereas endRead and endWrite record the
     * value of DateFormats.secondsSince, which printStats multiplies by 1000 before formatting.
     */
    public long updateElapsed() {
        elapsed = System.currentTimeMillis() - startTime;
        return elapsed;
    }

    public void setStartTime( long startTime ) {
        this.startTime = startTime;
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public long endRead() {
        setReadTime( DateFormats.secondsSince( startTime ) );
        return readTime;
    }

    public long endWrite() {
        setWriteTime( DateFormats.secondsSince( startTime ) );
        return writeTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime( long readTime ) {
        this.readTime = readTime;
    }

    public long getWriteTime() {
        return writeTime;
    }

    public void setWriteTime( long writeTime ) {
        this.writeTime = writeTime;
    }

    /**
     * Copies counts, elapsed time, the tag tree, read time, layout and survey date; writeTime,
     * createdDate, label and the page fields keep their own values, and a null source changes
     * nothing.
     */
    protected void copyFrom( AbstractTaggedFile<T> point ) {
        if ( point == null ) {
            return;
        }

        numNodes = point.numNodes;
        numPoints = point.numPoints;
        setElapsed( point.getElapsed() );
        getTree().copyFrom( point.getTree() );
        readTime = point.readTime;
        layout = point.layout;
        setSurveyDate( point.getSurveyDate() );
    }

    public abstract File getPageFile( int pageIndex ) throws IOException;

    /**
     * Resets all per-stream parse state and empties the tag tree, so offsets gathered from a
     * previous page cannot leak into the next one; readAll calls it before reading a header.
     */
    public void open( DataInputStream input ) {
        this.input = input;
        clearTree();
        limit = 0;
        recordCount = 0;
        tagSize = 0;
        position = 0;
        nodeEnd = 0;
    }

    /**
     * The current stream is closed before the index advances, so only one page stream is open at a
     * time.
     */
    public boolean nextPage() throws IOException {
        closeInput();
        pageIndex += 1;
        return openPage( pageIndex );
    }

    /**
     * Page 0 is always tried; any other index must be below pageCount, so with pageCount 3 index 3
     * is refused and logged as page 4 of 3. The order matters: loadPage rebuilds the tag tree from
     * pageFile and checks its CRC, nodeEnd is taken from that tree, checkPage may veto, and only
     * then does read parse by layout, where readMain looks up the checksum tag in the tree.
     */
    public boolean openPage( short pageIndex ) throws IOException {
        this.pageIndex = pageIndex;
        pageFile = getPageFile( pageIndex );
        if ( this.pageIndex != 0 ) {
            if ( this.pageIndex >= pageCount ) {
                String msg = String.format( strings[ 6 ], pageFile, this.pageIndex +1, pageCount );
                Log2.logger.error( msg );
                return false;
            }
        }

        if ( !loadPage( false, false ) ) {
            Log2.logger.error( strings[ 42 ] + pageFile );
            return false;
        }

        nodeEnd = getHeavyDataOffset();
        if ( !checkPage() ) {
            return false;
        }
        read( pageFile );
        return true;
    }

    public void clearTree() {
        getTree().clear();
    }

    /**
     * Hook for subclasses; the base accepts every page.
     */
    protected boolean checkPage() {
        return true;
    }

    public void closeInput() throws IOException {
        if ( input != null ) {
            input.close();
            input = null;
        }
    }

    public long getHeavyDataOffset() {
        return getOffset( TagType.ALLNODE_HEAVY_DATA );
    }

    /**
     * Offsets come from the tag tree built by readNode or writeNode; verifyChecksum treats a
     * negative result as a missing tag.
     */
    public long getOffset( TagType id ) {
        return getTree().offsetOf( id );
    }

    public TagNodes getNodes( TagType id ) {
        return getTree().findNodes( id );
    }

    /**
     * Runs loadPage on pages 0 to pageCount-1 and keeps going after a failure, so every page is
     * checked and the result is false if any one failed; update is passed through to loadPage.
     */
    public boolean verifyAllPages( boolean update ) {
        boolean valid = true;
        for ( int i = 0; i < pageCount; i++ ) {
            try {
                // On an IOException pageFile keeps the value it already had.
                pageFile = getPageFile( i );
            } catch ( IOException e ) {
                Log2.logger.error( Log2.stackTraceOf( e ) );
            }
            if ( !loadPage( false, update ) ) {
                valid = false;
            }
        }
        return valid;
    }

    // CRC32 over the bytes between the CHECKSUM_BEGIN and CHECKSUM_END offsets, stored right after them
    protected boolean verifyChecksum( boolean write, RandomAccessFile raf ) throws IOException {
        // Both offsets come from the tag tree, so loadPage's readAll must have filled it for this
        // page first.
        long begin = getOffset( TagType.CHECKSUM_BEGIN );
        long end = getOffset( TagType.CHECKSUM_END );
        // No checksum tags at all is accepted with a warning; only one of the pair counts as a
        // malformed page.
        if ( begin < 0 && end < 0 ) {
            Log2.logger.warn( strings[ 47 ] );
            return true;
        }
        if ( begin < 0 || end < 0 ) {
            return false;
        }

        // computeChecksum leaves raf right at end, so the int written or read next is the four
        // bytes after the covered range; for begin 100 and end 4196 it covers 4096 bytes and the
        // stored value sits at bytes 4196 to 4199.
        int crc = computeChecksum( raf, begin, end - begin );
        if ( write ) {
            raf.writeInt( crc );
            return true;
        }

        int stored = raf.readInt();
        if ( stored != crc ) {
            Log2.logger.error( strings[ 15 ] + begin + "" + end + strings[ 27 ] + stored + strings[ 14 ] + crc + strings[ 33 ] );
            return false;
        }
        return true;
    }

    /**
     * Reads in chunks of at most 2048 bytes, shrinking the last chunk to what remains: for length
     * 5000 the chunks are 2048, 2048 and 904. A length of 0 skips the loop and returns the CRC of
     * no data, and the CRC32 value is truncated to int to match the int stored in the file.
     */
    protected int computeChecksum( RandomAccessFile raf, long start, long length ) throws IOException {
        Checksum crc = new CRC32();
        int remaining = ( int ) length;
        int chunk = Math.min( 2048, remaining );
        byte[] buffer = new byte[ chunk ];
        raf.seek( start );
        while ( remaining > 0 ) {
            raf.read( buffer, 0, chunk );
            crc.update( buffer, 0, chunk );
            remaining -= chunk;
            if ( remaining < chunk ) {
                chunk = remaining;
            }
        }
        return ( int ) crc.getValue();
    }

    abstract protected long writeChecksumOffset( boolean write, RandomAccessFile raf ) throws IOException;

    protected int getFormatRevision() {
        return 0;
    }

    abstract protected int getFormatVersion();

    /**
     * Re-reads the tag table of pageFile, which must already be set; without the index-checksum
     * flag that is all. Otherwise the file is opened, in read-write mode only when write is set,
     * and the CRC is written or verified. With update set, writeChecksumOffset runs before the CRC
     * when writing and after it when reading, and a non-negative result from it ends with false.
     * Any exception is logged and reported as false.
     */
    public boolean loadPage( boolean write, boolean update ) {
        try {
            readAll( pageFile );
        } catch ( IOException e ) {
            Log2.logger.error( Log2.stackTraceOf( e ) );
            return false;
        }

        if ( !hasIndexChecksum ) {
            return true;
        }

        String mode = write ? strings[ 43 ] : "";
        try( RandomAccessFile raf = new RandomAccessFile( pageFile, mode ) ) {
            if ( write && update && writeChecksumOffset( write, raf ) >= 0 ) {
                return false;
            }

            if ( !verifyChecksum( write, raf ) ) {
                return false;
            }

            if ( !write && update && writeChecksumOffset( write, raf ) >= 0 ) {
                return false;
            }
            return true;
        } catch ( Exception e ) {
            Log2.logger.error( Log2.stackTraceOf( e ) );
            return false;
        }
    }

    /**
     * Closes the page being written: pendingType must pass isValidLength and pendingOffset must be
     * non-negative, or nothing is recorded. On success the pair is appended to entries,
     * pendingOffset restarts at 0 and pageIndex advances, so resetEntries must have run first.
     */
    public boolean finishPage() {
        Log2.logger.info( String.format( strings[ 19 ], pageIndex, pendingType, pendingOffset ) );
        if ( !CollectionUtil.isValidLength( pendingType ) ) {
            Log2.logger.error( strings[ 37 ] + pendingType );
            return false;
        }
        if ( pendingOffset < 0 ) {
            Log2.logger.error( strings[ 0 ] + pendingOffset );
            return false;
        }
        entries.add( pendingOffset );
        entries.add( ( long ) pendingType );
        pendingOffset = 0L;
        pageIndex += 1;
        return true;
    }

    public long getMaxLimit() {
        return defaultMaxSize();
    }

    public long getReserve() {
        return 5L << 20;
    }

    public boolean wouldOverflow( long plus ) {
        return wouldOverflow( pendingOffset, plus );
    }

    /**
     * Leaves getReserve bytes of headroom under getMaxLimit: with the default limit 2147483648 and
     * reserve 5242880 (5L << 20), anything ending at or below 2142240768 fits, so position
     * 2142000000 plus 240768 is accepted while one more byte overflows.
     */
    public boolean wouldOverflow( long position, long plus ) {
        if ( position + plus <= getMaxLimit() - getReserve() ) {
            return false;
        }

        return true;
    }

    /**
     * The name comes from Formats.INSTANCE keyed by a fixed table entry; writeStats resolves it
     * inside the stored directory.
     */
    public String fileName() {
        return Formats.INSTANCE.get( strings[ 46 ] );
    }

    /**
     * Writes the report into the directory from getPath; any exception while opening or printing
     * is logged and turns the result to false, and try-with-resources closes the writer either
     * way.
     */
    public boolean writeStats() {
        String baseName = fileName();
        File target = getPath().resolve( baseName ).toFile();
        Log2.logger.info( strings[ 48 ] + target );
        boolean status = true;
        try ( PrintWriter writer = new PrintWriter( target ) ) {
            Log2.logger.info( strings[ 41 ] );
            status = printStats( writer, 0 );
        } catch ( Exception e ) {
            Log2.logger.error( Log2.stackTraceOf( e ) );
            status = false;
        }

        if ( !status ) {
            Log2.logger.error( strings[ 23 ] + target );
        } else {
            Log2.logger.info( strings[ 45 ] );
        }

        return status;
    }

    /**
     * Stored times are multiplied by 1000 before formatting. The locator line appears only when at
     * least one LOCATOR tag exists and shows registered, unregistered and total counts: 10
     * locators of which 7 have registered documents print 7, 3 and 10. The method itself returns
     * true every time.
     */
    public boolean printStats( PrintWriter writer, int depth ) {
        writer.println( strings[ 32 ] + CollectionUtil.statsHeader() );
        writer.println( strings[ 30 ] + DateFormats.formatDuration( getReadTime() * 1000 ) );
        writer.println( strings[ 49 ] + DateFormats.formatDuration( getWriteTime() * 1000 ) );

        int count = ( int )getTree().count( TagType.LOCATOR, false );
        if ( count > 0 ) {
            // Nodes whose content is not a PointNode count as not registered.
            long registered = getTree().countMatching( node -> {
                PointNode pn = node.contentAs( PointNode.class );
                if ( pn == null ) {
                    return false;
                }
                return pn.getDocument().isRegistered();
            }, false );
            String output = strings[ 40 ]
                + registered
                + strings[ 34 ]
                + ( count - registered )
                + strings[ 5 ]
                + count;
            writer.println( output );
        }

        int numPages = pageCount;
        writer.println( strings[ 25 ] + numPages );
        long nodes = numNodes;
        writer.println( strings[ 16 ] + nodes );
        long points = numPoints;
        writer.println( strings[ 20 ] + points );

        return true;
    }

    abstract public T getData();

    abstract public void setData( T data );

    /**
     * A subclass marks an empty file by returning null from getData; readMain then reads only as
     * far as the EMPTY_DATA tag.
     */
    protected boolean isEmpty() {
        return getData() == null;
    }

    /**
     * The magic int and the node count take 8 bytes, hence position moves by 8; readHeader
     * consumes exactly the same layout.
     */
    protected void writeHeader( DataOutputStream out, int nodes ) throws IOException {
        out.writeInt( getMagic() );
        out.writeInt( nodes );
        position += 8;
    }

    /**
     * Throws before reading the count when the first int is not the magic number. The count is
     * returned unchecked: readMain rejects values below 1, while readAll simply loops zero times
     * for them.
     */
    protected int readHeader( DataInputStream dis ) throws IOException {
        int tag = dis.readInt();
        if ( tag != getMagic() ) {
            throw new IOException( strings[ 11 ] + getMagic() + strings[ 13 ] + tag );
        }

        int nodes = dis.readInt();
        position += 8;

        return nodes;
    }

    /**
     * Tags are stored as 2-byte ids; readTag maps an id back through TagType.fromId.
     */
    public static void writeTag( DataOutputStream dos, @NotNull TagType tag ) throws IOException {
        dos.writeShort( tag.getId() );
    }

    public static TagType readTag( DataInputStream dis ) throws IOException {
        return TagType.fromId( dis.readShort() );
    }

    /**
     * Each tag header is a 2-byte id and a 4-byte size, hence the 6 added to position, and the
     * body spans position to position + size. An unknown id is logged together with the tree but
     * still recorded. With seek the body is skipped so the stream lands on the next header;
     * without it the stream stays at the body start. limit ends as this tag's end either way.
     */
    protected boolean readNode( DataInputStream dis, boolean seek ) throws IOException {
        TagType tag = readTag( dis );
        if ( tag == TagType.UNDEFINED ) {
            Log2.logger.error( strings[ 8 ] );
            Log2.logger.error( strings[ 29 ] + getTree() );
        }

        int size = dis.readInt();
        position += 6;

        long start = position;
        long end = position + size;
        TagEntry entry = new TagEntry( tag, start, end );

        getTree().add( entry );
        if ( seek ) {
            skipBytes( dis, size );
            position = end;
        }
        limit = end;

        return true;
    }

    protected TagType seekTag( ArchiveInput dis, TagType tag ) throws IOException {
        return seekTags( dis, false, new TagType[]{ tag });
    }

    protected TagType seekAnyTag( ArchiveInput dis, TagType... ids ) throws IOException {
        return seekTags( dis, true, ids );
    }

    /**
     * Reads tag headers while input is set and position is below limit, skipping bodies that were
     * not asked for. Without multi it returns at the first match, with the stream and position at
     * the start of that body for the caller to read. With multi each match is decoded through
     * readTagValue and a failed decode throws. No match at all throws, and the result is the last
     * tag read, which in multi mode may be one not asked for.
     */
    protected TagType seekTags( ArchiveInput dis, boolean multi, TagType... ids ) throws IOException {
        List<TagType> filtered = new ArrayList<>( ids.length );
        TagType tag = null;
        while(true) {
            if ( input != null && position < limit ) {
                tag = readTag( dis );
                tagSize = TagType.readLength( dis );
                position += 6;

                boolean found = false;
                for ( TagType candidate: ids ) {
                    if ( tag != candidate ) continue;

                    filtered.add( tag );
                    found = true;

                    if ( !multi ) {
                        return tag;
                    }
                    // break leaves the id loop; the shared position += tagSize below then accounts
                    // for the body readTagValue consumed.
                    if ( readTagValue( dis, candidate ) ) break;

                    throw new IOException( strings[ 35 ] + candidate );
                }

                if ( !found ) {
                    skipBytes( dis, tagSize );
                }

                position += tagSize;
                continue;
            }

            break;
        }

        if ( filtered.isEmpty() ) {
            String name = Arrays.toString( ids );
            throw new IOException( strings[ 18 ] + name );
        }

        // Only logged, so duplicates beyond the number of requested ids do not stop the read.
        if ( filtered.size() > ids.length ) {
            String elements = filtered.toString();
            String requested = Arrays.toString( ids );
            String msg = String.format( strings[ 21 ], elements, requested );
            Log2.logger.error( msg );
        }

        return tag;
    }

    /**
     * skip may move fewer bytes than asked, so it is repeated until count reaches 0; a negative
     * result is logged and ends the loop early.
     */
    public static void skipBytes( DataInputStream dis, int count ) throws IOException {
        while ( count > 0 ) {
            int amount = ( int )dis.skip( count );
            if ( amount < 0 ) {
                Log2.logger.error( strings[ 17 ] );
                return;
            }
            count -= amount;
        }
    }

    /**
     * Tags are written in the order given, each adding its own entry to the tree.
     */
    protected void writeTags( DataOutputStream dos, TagType... ids ) throws IOException {
        for ( TagType id: ids ) {
            writeNode( dos, id );
        }
    }

    /**
     * position advances 6 for the id and the length field that writeNodeBody emits, then by the
     * body size it returns. The check against dos.size() assumes dos counted every byte of this
     * file, since position is absolute from the header. limit tracks the end of the last written
     * tag as readNode does when reading.
     */
    protected void writeNode( DataOutputStream dos, TagType nodeID ) throws IOException {
        writeTag( dos, nodeID );
        position += 6;

        long start = position;
        long refBytes = writeNodeBody( dos, nodeID );
        position = start + refBytes;

        if ( position != dos.size() ) {
            Log2.logger.error( nodeID + strings[ 22 ] + position + strings[ 7 ] + dos.size() );
        }

        TagEntry tagEntry = new TagEntry( nodeID, start, position );
        TreeNode2 index = getTree();
        index.add( tagEntry );

        limit = position;
    }

    /**
     * Each case writes the length field and then the value, returning the body size that writeNode
     * adds to position. FILE_IND_COUNT writes length 4 and then pageIndex and pageCount as shorts,
     * the form checkHeader reads back. CHECKSUM_BEGIN has an empty body, so its offset is where
     * the CRC range starts. Tags without a case write nothing here.
     */
    protected long writeNodeBody( DataOutputStream dos, TagType nodeID ) throws IOException {
        switch ( nodeID ) {
            case CHECKSUM_BEGIN:
                TagType.writeLength( dos, 0L );
                return 0L;
            case CHECKSUM_END:
                return writeSizedLong( dos, checksum, 4 );
            case NUM_POINTS_GLOBAL:
                return writeSizedLong( dos, getNumPoints(), 8 );
            case FILE_IND_COUNT:
                TagType.writeLength( dos, 4L );
                dos.writeShort( pageIndex );
                dos.writeShort( pageCount );
                return 4L;
            case NUM_NODES_GLOBAL:
                return writeSizedLong( dos, getNumNodes(), 4 );
            case NAME:
                return writeString( dos, getLabel() );
            case DATE_CREATED:
                return writeSizedLong( dos, getCreatedDate().getTime(), 8 );
            case ELAPSED_CREATED:
                return writeSizedLong( dos, getElapsed(), 8 );
            case DATE_SURVEY:
                return writeSizedLong( dos, getSurveyDate().getTime(), 8 );
            case TRANSFORMATION:
                return writeTransformation( dos, getTransformation() );
            case ALLNODE_HEAVY_DATA:
                return writeAll( dos );
            case ALLNODE_INDEX:
                return writeBody( dos, false );
            case ALLNODE_INDEX_CHECKSUM:
                return writeBody( dos, true );
            default:
                return 0L;
        }
    }

    abstract protected Matrix getTransformation();

    abstract protected void setTransformation( Matrix transformation );

    public long getElapsed() {
        return elapsed;
    }

    public @NotNull Date getCreatedDate() {
        return createdDate;
    }

    abstract public Date getSurveyDate();

    abstract public boolean setSurveyDate( Date date );

    /**
     * A null date is ignored, so createdDate stays non-null.
     */
    protected void setCreatedDate( Date date ) {
        if ( date != null ) {
            createdDate = date;
        }
    }

    protected void setElapsed( long elapsed ) {
        this.elapsed = elapsed;
    }

    /**
     * Decodes the value of the tag whose header seekTags just read, with tagSize giving its width.
     * Ignored, undefined and heavy-data tags are skipped whole with a log entry, and DATE_SURVEY
     * is read as 8 bytes whatever tagSize says. Index tags go to readNodeValue. An id without a
     * case returns false, which seekTags turns into an IOException.
     */
    protected boolean readTagValue( ArchiveInput dis, TagType tag ) throws IOException {
        recordCount = 0;
        switch ( tag ) {
            case UNDEFINED:
            case IGNORE:
                skipBytes( dis, tagSize );
                Log2.logger.warn( strings[ 24 ] );
                return true;
            case CHECKSUM_BEGIN:
                return true;
            case CHECKSUM_END:
                checksum = ( int ) TagType.readValue( dis, tagSize );
                return true;
            case NUM_POINTS_GLOBAL:
                numPoints = ( int ) TagType.readValue( dis, tagSize );
                return true;
            case FILE_IND_COUNT:
                checkHeader( dis );
                return true;
            case NUM_NODES_GLOBAL:
                numNodes = ( int ) TagType.readValue( dis, tagSize );
                return true;
            case NAME:
                setLabel( TagType.readString( dis ) );
                return true;
            case DATE_CREATED:
                setCreatedDate( new Date( TagType.readValue( dis, tagSize ) ) );
                return true;
            case ELAPSED_CREATED:
                setElapsed( TagType.readValue( dis, tagSize ) );
                return true;
            case DATE_SURVEY:
                setSurveyDate( new Date( TagType.readValue( dis, 8 ) ) );
                return true;
            case TRANSFORMATION:
                setTransformation( MetadataCodec.read( dis ) );
                return true;
            case ALLNODE_HEAVY_DATA:
            case SMALLNODE_DATA:
                Log2.logger.error( tag + strings[ 39 ] );
                skipBytes( dis, tagSize );
                return true;
            case ALLNODE_INDEX:
            case SMALLNODE_INDEX:
            case ALLNODE_INDEX_CHECKSUM:
                return readNodeValue( dis, tag, tagSize );
            default:
                return false;
        }
    }

    abstract protected boolean readNodeValue( ArchiveInput dis, TagType tag, int size ) throws IOException;

    /**
     * Writes the length field first, then the value in len bytes; the result is what
     * TagType.writeLong reports.
     */
    protected static int writeSizedLong( DataOutputStream dos, long value, int len ) throws IOException {
        TagType.writeLength( dos, len );
        return TagType.writeLong( dos, value, len );
    }

    protected static int writeSizedDouble( DataOutputStream dos, double value, int len ) throws IOException {
        TagType.writeLength( dos, len );
        return TagType.writeDouble( dos, value, len );
    }

    /**
     * Declares 2*len+1 bytes with len capped at 255 characters, so 10 characters give 21 and 300
     * give 511; the characters themselves go through writeCharString.
     */
    @Deprecated
    protected static int writeShortString( DataOutputStream dos, String value ) throws IOException {
        int len = value.length() > 255 ? 255 : value.length();
        TagType.writeLength( dos, 2* (long )len +1 );
        return TagType.writeCharString( dos, value );
    }

    protected static int writeString( DataOutputStream dos, String value ) throws IOException {
        return TagType.writeString( dos, value, true );
    }

    /**
     * The length field is 128 in every case, whatever MetadataCodec.write returns.
     */
    protected static int writeTransformation( DataOutputStream dos, Matrix value ) throws IOException {
        TagType.writeLength( dos, 128L );
        return MetadataCodec.write( dos, value );
    }

    /**
     * Reads the page index and page count written for FILE_IND_COUNT. A mismatched index is only
     * logged, and pageCount is taken from the file only when it is not yet known (0 or less). For
     * SIZE_LIMIT layout an index at or past pageCount throws: with pageCount 2, index 2 is
     * reported against a last valid index of 1.
     */
    protected void checkHeader( DataInputStream dis ) throws IOException {
        short id = dis.readShort();
        short count = dis.readShort();
        if ( pageIndex != id ) {
            Log2.logger.error( strings[ 4 ] + pageIndex + strings[ 51 ] + id );
        }
        if ( pageCount <= 0 ) {
            Log2.logger.info( strings[ 3 ] + count + strings[ 36 ] );
            pageCount = count;
        }

        if ( layout == StorageFormat.SIZE_LIMIT ) {
            if ( pageIndex >= pageCount ) {
                String msg = strings[ 31 ]
                    + pageIndex
                    + ""
                    + ( pageCount -1 )
                    + strings[ 9 ];
                Log2.logger.error( msg );
                throw new IOException( msg );
            }
        }
    }

    abstract protected long writeBody( DataOutputStream out, boolean declare ) throws IOException;

    abstract protected long writeAll( DataOutputStream out ) throws IOException;

    public abstract long writeWithProgress( DataOutputStream dos, Consumer<Float> progress ) throws IOException;

    /**
     * Each overload wraps its destination in a DataOutputStream from CollectionUtil and delegates
     * to the abstract variant, so subclasses implement only that one.
     */
    public long writeWithProgress( RandomAccessFile raf, Consumer<Float> progress ) throws IOException {
        return writeWithProgress( CollectionUtil.outputForFile( raf ), progress );
    }

    public long writeWithProgress( OutputStream os, Consumer<Float> progress ) throws IOException {
        return writeWithProgress( CollectionUtil.outputForStream( os ), progress );
    }

    public long writeWithProgress( ByteBuffer data, Consumer<Float> progress ) throws IOException {
        return writeWithProgress( CollectionUtil.outputForBuffer( data ), progress );
    }

    public long writeWithProgress( byte[] data, Consumer<Float> progress ) throws IOException {
        return writeWithProgress( CollectionUtil.outputForBytes( data), progress );
    }

    /**
     * layout must be set beforehand: SIZE_LIMIT goes through readMain, FLAT through the subclass's
     * readBody, and anything else is logged with nothing read. position restarts at 0 for the new
     * stream.
     */
    public void read( ArchiveInput dis ) throws IOException {
        input = dis;
        position = 0;

        switch ( layout ) {
            case SIZE_LIMIT:
                readMain( dis );
                break;
            case FLAT:
                readBody( dis );
                break;
            default:
                Log2.logger.error( strings[ 12 ] );
                break;
        }

    }

    public void read( File path ) throws IOException {
        read( new ArchiveInput( CollectionUtil.inputForFile( path ) ) );
    }

    /**
     * Relies on the tag tree already filled by readAll, since the choice between the checksummed
     * and the plain index tag is made from it. A node count of 0 or less throws.
     */
    protected void readMain( ArchiveInput dis ) throws IOException {
        int nodes = readHeader( dis );
        if ( nodes <= 0 ) {
            throw new IOException( strings[ 10 ] + nodes );
        }

        // no data to load: skip to the marker tag and close the input
        if ( isEmpty() ) {
            seekTag( dis, TagType.EMPTY_DATA );
            closeInput();
            return;
        }

        TagType tag;
        // The choice is kept in hasIndexChecksum so later loadPage calls know to run the CRC step.
        if ( getTree().contains( TagType.ALLNODE_INDEX_CHECKSUM, SearchMode.DFS ) ) {
            hasIndexChecksum = true;
            tag = TagType.ALLNODE_INDEX_CHECKSUM;
        }
        else {
            tag = TagType.ALLNODE_INDEX;
        }
        if ( seekTag( dis, tag ) == null ) {
            throw new IOException( strings[ 44 ] + tag );
        }
    }

    abstract protected void readBody( ArchiveInput dis ) throws IOException;

    /**
     * 2L << 30 is 2147483648 bytes, the same value as MAX_FILE_SIZE.
     */
    static protected long defaultMaxSize() {
        return 2L << 30; // 2GB
    }

    public abstract <C extends PointFormat> Class<C> getNodeClass();

    /**
     * namer must be set; setPath checks it before calling here.
     */
    public String getFormatName() {
        return namer.getName();
    }

    public String getNameFor( int segment ) {
        return namer.getPageName( segment );
    }

    public FileNameResolver getNamerKind() {
        return namer.getKind();
    }

    public abstract boolean readFrom( DataInputStream dis ) throws IOException;

    /**
     * The byte-array and buffer overloads only adapt their data through CollectionUtil and go to
     * the abstract stream variant.
     */
    public boolean readFrom( byte[] data ) throws IOException {
        return readFrom( CollectionUtil.inputForBytes( data ) );
    }

    public boolean readFrom( ByteBuffer data ) throws IOException {
        return readFrom( CollectionUtil.inputForBuffer( data ) );
    }

    /**
     * Builds the tag tree only: after open resets state, the header count decides how many tag
     * headers are read. The input is closed at the end, so bodies are read later through a fresh
     * stream such as the one read(File) opens.
     */
    protected boolean readAll( DataInputStream dis ) throws IOException {
        open( dis );
        int tagCount = readHeader( dis );

        for ( int i = 0; i < tagCount; i++ ) {
            // every tag but the last one is skipped after its entry is recorded
            if ( !readNode( dis, i != tagCount - 1 ) ) {
                return false;
            }
        }

        closeInput();
        return true;
    }

    /**
     * Each overload only adapts its source to a DataInputStream for the main readAll.
     */
    protected boolean readAll( ByteBuffer data ) throws IOException {
        return readAll( CollectionUtil.inputForBuffer( data ) );
    }

    protected boolean readAll( byte[] data ) throws IOException {
        return readAll( CollectionUtil.inputForBytes( data ) );
    }

    protected boolean readAll( InputStream is ) throws IOException {
        return readAll( CollectionUtil.inputForStream( is ) );
    }

    protected boolean readAll( FileInputStream is ) throws IOException {
        return readAll( CollectionUtil.inputForFileStream( is ) );
    }

    public boolean readAll( File file ) throws IOException {
        return readAll( CollectionUtil.inputForFile( file ) );
    }

    /**
     * Skips offset bytes of pageFile and parses the tag table from there; a short skip is logged
     * and returns false. The stream is closed when the block ends, including after readAll.
     */
    protected boolean readFromOffset( long offset ) throws IOException {
        try ( FileInputStream stream = new FileInputStream( pageFile ) ) {
            if ( stream.skip( offset ) == offset ) {
                return readAll( new BufferedInputStream( stream ) );
            }
            Log2.logger.error( strings[ 2 ] + getFile() + strings[ 26 ] + offset );
            return false;
        }
    }

    /**
     * null restores the no-op listener instead of being stored.
     */
    public void setProgressListener( @Nullable Consumer<Float> progressListener ) {
        if ( progressListener == null ) {
            this.progressListener = f -> {};
            return;
        }
        this.progressListener = progressListener;
    }

    /**
     * No filter is compatible in the base class, so writeItemsAndCheck accepts a non-empty list
     * only through an override.
     */
    public boolean isCompatible( Filter other ) {
        return false;
    }
}
