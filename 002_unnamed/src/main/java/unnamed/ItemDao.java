/*
 * Provides data access for one table, whose table name, column names, SQL fragments and log
 * prefixes all come from a string array decoded once at class load. Removal, insertion, listing
 * and import pass the decoded strings and the column list to QueryRunner. Update binds fields from
 * a Record into a prepared statement obtained from the ConnectionManager, and findById builds its
 * query by concatenation. mapRow turns the current ResultSet row into a PropertyMap and is shared
 * by findAll and findById, so both depend on its fixed column positions.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ItemDao {

    // decoded once when the class is loaded
    private final static String[] values = getValues();
    private final static String tableName = values[0];
    /**
     * Holds six decoded names in a fixed order; findById reads only positions 0, 2 and 4, so
     * reordering changes which names appear in its query.
     */
    private static String[] columns = new String[] {values[6], values[13],
            values[7], values[8],
            values[3], values[2]};


    public ItemDao() {
        super();
    }

    public static void remove(ConnectionManager cm, String pk)
    {
      QueryRunner.executeUpdate(cm, pk, values[1], values[0], columns, values[19]);
    }//eof remove

    public static boolean removeChecked(ConnectionManager cm, String pk)
    {
      // The result of the multi-row update is discarded; only the separate check call decides the
      // returned value.
      QueryRunner.executeUpdateMany(cm, pk, values[1], values[0], columns,
        new String[] {values[19]});
      return QueryRunner.executeUpdateCheck(cm, pk, values[1], values[0], columns,
        values[9]);
    }//eof removeChecked

    public static boolean insert(ConnectionManager cm, String sc, PropertyMap columnValues)
    {
      return QueryRunner.executeInsert(cm, sc, values[0], columns, columnValues);
    }//eof insert

    public static List<PropertyMap> findAll(ConnectionManager cm, String op,
        boolean u)
    {
      // tmpCode serves only as a flag: whether it is null decides how the row loop starts.
      String[] tmpCode = ConnectionManager.getDecodedStrings();
      ResultSet rs = QueryRunner.executeFind(cm, op, values[1], values[0], columns, u,
        values[19]);
      // A null ResultSet gives null, while a read error gives the rows collected so far; rs is
      // closed in both the success and the error path.
      if(rs != null) {
        List<PropertyMap> mapRows = new ArrayList<>();
        try {
          // without the flag array the first row is mapped before the cursor is advanced
          boolean skipNext = tmpCode == null;
          while (skipNext || rs.next()){
            mapRows.add(mapRow(rs));
            skipNext = false;
          }
        }
        catch (Exception sqle) {
          Log2.logger.fatal(values[11] +  sqle.getMessage());
        }
        try {
          rs.close();
        }
        catch(Exception e)
        {
          Log2.logger.fatal(values[4] + e.getMessage());
        }
        return mapRows;
      }
      else {
        return null;
      }
    }//eof findAll

    public static boolean update(ConnectionManager cm, String tableName, Record temp)
    {
      boolean flag = true;
      // Parameters are bound in order: id, name, document id, then id again as the fourth
      // parameter.
      PreparedStatement pstmt = (PreparedStatement) cm.getStatement(tableName, (StatementType) StatementType.UPDATE_DE);
      try {
        if(pstmt != null) {
          int paramIdx = 1;
          pstmt.setInt(paramIdx++, temp.getId());
          pstmt.setString(paramIdx++, temp.getName());
          Document4 lob = temp.getDocument(false);
          // A missing document is written as 0.
          int docId = 0;
          if(lob != null) {
            docId = (int) lob.getValue();
          }
          pstmt.setInt(paramIdx++, docId);
          pstmt.setInt(paramIdx++, temp.getId());
          pstmt.executeUpdate();
        }
        else {
          // A null statement returns false without logging, while an exception is logged and also
          // yields false.
          return false;
        }
      }
      catch(Exception f)
      {
        Log2.logger.fatal(values[16] + f.getMessage());
        flag = false;
      }
      return flag;
    }//eof update

    /**
     * Reads columns 1 and 3 as ints and column 2 as a string, by position, so the query's column
     * order must match. A null rs gives null, and on an exception the partly filled map is still
     * returned.
     */
    public static PropertyMap mapRow(ResultSet rs)
    {
      PropertyMap pm = null;
      if(rs != null)
      {
        try{
          //define property map for the row, then add properties
          pm = new PropertyMap();
          pm.put(values[19], Integer.valueOf(rs.getInt(1)));//type is int
          pm.put((Object) values[10], (Object) rs.getString(2));
          pm.put(values[9], Integer.valueOf(rs.getInt(3)));//type is int
        }
        catch(Exception e){
          Log2.logger.debug(Log2.stackTraceOf(e));
        }
      }//eof if null
      return pm;
    }//eof mapRow


    public static PropertyMap findById(ConnectionManager cm, String op, int dummy)
    {
      ResultSet rs = null;
      Statement s = cm.getStatement(op, (StatementType) StatementType.SIMPLE);
      String[] tmpCode = ConnectionManager.getDecodedStrings();
      String sql = values[5];
      //append every second column name
      // without the flag array the first pass runs unchecked and also appends the separated form
      boolean skipCheck = tmpCode == null;
      // With six columns the loop runs for i = 0, 1 and 2, appending columns[0], then separator
      // plus columns[2], then separator plus columns[4]. When tmpCode is null, i = 0 also appends
      // separator plus columns[0].
      for(int i = 0; skipCheck || i < ((columns.length)/2); i++)
      {
        skipCheck = false;
        if(i == 0)
        {
          sql += columns[(i*2)];
          if(tmpCode == null)
          {
            sql += values[18] + columns[(i*2)];
          }
        }//eof if
        else
        {
          sql += values[18] + columns[(i*2)];
        }
      }//eof for
      // dummy is appended after values[17] as text in the SQL.
      sql += values[17] + dummy;
      //execute the query
      try{
        // If executeQuery throws, rs stays null and the method returns null.
        rs = s.executeQuery(sql);
      }
      catch(Exception e){
        Log2.logger.fatal(values[12] + e.getMessage());
      }
      //map it to a property map
      if(rs != null)
      {
        PropertyMap destMap = null;
        try{
          destMap = new PropertyMap();
          boolean skipNext = tmpCode == null;
          // Each row overwrites destMap, so the last row read wins; with no rows, the empty map
          // created before the loop is returned.
          while(skipNext || rs.next()){
            destMap = mapRow(rs);
            skipNext = false;
          }
        }
        catch(Exception e){
          Log2.logger.debug(Log2.stackTraceOf(e));
        }
        return destMap;
      }
      else {
        return null;
      }
    }//eof findById


	//for importing an Excel-file
	public static boolean importWorkbook(ConnectionManager cm, String ddlObject, XSSFWorkbook whb ) {

      // Import passes values[15] and values[14] rather than values[1] and values[0], which the
      // other QueryRunner calls use.
      return QueryRunner.executeImport(cm, ddlObject, values[15], values[14], columns, whb);

	}//eof importWorkbook

    // decodes two length-prefixed segments, the first with key 15, the second with key 18
    private static String[] getValues(){
      String[] dest = new String[20];
      int count = 0;
      String src = "";
      int srcLen = src.length();
      char chunkLen = 2;
      int key = 15;
      int pos = -1;
      while(true)
      {
        pos++;
        // The first chunk length is fixed at 2; after each chunk, pos lands on a char whose code
        // gives the next chunk length.
        char[] chunk = src.substring(pos, pos + chunkLen).toCharArray();
        int indexer = 0;
        do
        {
          int control;
          // Each char is XORed with key ^ control, and control cycles over seven constants by
          // position. For example, position 8 gives 8 % 7 = 1, so control is 24, and with key 15
          // the mask is 15 ^ 24 = 23.
          switch(indexer % 7)
          {
            case 0: control = 40;
            break;
            case 1: control = 24;
            break;
            case 2: control = 46;
            break;
            case 3: control = 54;
            break;
            case 4: control = 38;
            break;
            case 5: control = 101;
            break;
            default: control = 29;
          }//eof switch
          chunk[indexer] = (char)(chunk[indexer] ^ (key ^ control));
          indexer = indexer + 1;
        } while(indexer < chunk.length);
        dest[count++] = new String(chunk).intern();
        pos += chunkLen;
        // At the end of the first segment the state is reset and the key switches to 18; at the
        // end of the second segment the loop exits.
        if(pos < srcLen)
        {
          chunkLen = src.charAt(pos);
        }
        else if(key == 15)
        {
          // continue with the second segment
          src = "";
          srcLen = "".length();
          chunkLen = 2;
          pos = -1;
          key = 18;
        }
        else
        {
          break;
        }
      }//eof while
      return dest;
    }//eof getValues

}//eof class
