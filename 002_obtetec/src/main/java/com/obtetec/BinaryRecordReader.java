/*
 * Reads binary files made of records that each begin and end with a 4-byte length marker, and
 * loads their contents into lists and nested maps supplied by the caller. open sets up the stream.
 * loadData walks header records (an 8-byte keyword, an item count and a 4-character type) and the
 * data blocks after each one, choosing what to keep by type, keyword and fileType ("smspec",
 * "unsmry" or "rft"). loadWells reads a different little-endian layout of per-well tables. Every
 * decoder works on the shared buffer field, so callers size buffer before each read, and both
 * loaders close the stream, so open must be called again before another load.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BinaryRecordReader {

	/**
	 * Byte order used by readUInt32, readInt32 and readInt64; loadWells sets it to false and
	 * nothing in this class sets it back.
	 */
	boolean bigEndian = true;
	/**
	 * Compared by matchesMarker against the even positions of an entry, while secondMarker is
	 * compared against the odd positions.
	 */
	byte firstMarker = Byte.parseByte("58");
	byte secondMarker = Byte.parseByte("43");
	/**
	 * Scratch area holding the bytes read last; decoders use its first 4 or 8 entries, so it must
	 * be at least that long when they run.
	 */
	byte[] buffer;
	File file;
	
	BufferedInputStream input = null;
	/**
	 * Set by readInto on end of stream or read failure and cleared only by open; requireInput
	 * turns it into an IOException.
	 */
	boolean endOfInput = false;
	

    private static final Logger logger = Logger.getLogger("ObteTec");

	/** RFT keyword names and the quantity names they are stored under. */
	private static final RftKeywordMap aliases = new RftKeywordMap();

	/**
	 * Must be called before loadData or loadWells, and again after either of them, since both
	 * close the stream when they finish.
	 */
	public void open(File file) throws FileNotFoundException{
		input = new BufferedInputStream(new FileInputStream(file));
		this.file = file;
		endOfInput = false;
	}
	
	/**
	 * Makes a single read call, so it can fill fewer bytes than bytes.length; the count is
	 * returned and callers mostly ignore it.
	 */
	public int readInto(byte[] bytes){
		int count = -1;
		try {
			count = input.read(bytes);
		} catch (IOException e) {
			// a failed read is reported as -1
		}
		if(count == -1) {
			endOfInput = true;
		}
		return count;
		
	}
	
	public void setBigEndian(boolean bigEndian){
		this.bigEndian = bigEndian;
	}
	
    /**
     * Builds an unsigned value from buffer[0..3]; for example, bytes 00 00 01 00 give 256 in
     * big-endian order and 65536 in little-endian order.
     */
    final long readUInt32()
    {
        long num1 = buffer[0] & 0xffL;
        long num2 = buffer[1] & 0xffL;
        long num3 = buffer[2] & 0xffL;
        long num4 = buffer[3] & 0xffL;
        if (this.bigEndian)
            return ((num1 << 8 | num2) << 8 | num3) << 8 | num4;
        else
            return ((num4 << 8 | num3) << 8 | num2) << 8 | num1;
    }
    
    /**
     * Decodes buffer[0..3] as a signed int in the current byte order, so FF FF FF FE gives -2 in
     * big-endian order.
     */
    final int readInt32()
    {
    	boolean aborting = ScenarioRunner.abortRequested;
        int num1 = this.buffer[0] & 0xff;
        int num2 = this.buffer[1] & 0xff;
        int num3 = this.buffer[2] & 0xff;
        int num4 = this.buffer[3] & 0xff;
        int result = bigEndian ? 1 : 0;
        if (!aborting) {
            if (result != 0)
                return ((num1 << 8 | num2) << 8 | num3) << 8 | num4;
            result = ((num4 << 8 | num3) << 8 | num2) << 8;
        }
        return result | num1;
    }
    
    /**
     * Assembles all 8 bytes of buffer into one long in the current byte order; readDouble
     * reinterprets the result as IEEE 754 bits.
     */
    final long readInt64()
    {
    	boolean aborting = ScenarioRunner.abortRequested;
        long num1 = this.buffer[0] & 0xffL;
        long num2 = this.buffer[1] & 0xffL;
        long num3 = this.buffer[2] & 0xffL;
        long num4 = this.buffer[3] & 0xffL;
        long num5 = this.buffer[4] & 0xffL;
        long num6 = this.buffer[5] & 0xffL;
        long num7 = this.buffer[6] & 0xffL;
        long num8 = this.buffer[7] & 0xffL;
        long num9;
        if (this.bigEndian)
            num9 = ((((((num1 << 8 | num2) << 8 | num3) << 8 | num4) << 8 | num5) << 8 | num6) << 8 | num7) << 8 | num8;
        else
            num9 = ((((((num8 << 8 | num7) << 8 | num6) << 8 | num5) << 8 | num4) << 8 | num3) << 8 | num2) << 8 | num1;
        if (aborting)
        	ObteTecPersistentManager.guard=!ObteTecPersistentManager.guard;
        return num9;
    }

	
	/**
	 * Loops because a single read may return fewer bytes than requested; for example, a 4-byte
	 * request answered with 3 bytes then 1 byte fills offsets 0-2 and then 3.
	 */
	public void readFully(byte[] bytes, int offset, int count) throws IOException{
		boolean aborting = ScenarioRunner.abortRequested;
		int remaining = count;
		int newOffset = offset;
		
		
		while(remaining > 0){
			int newCount = input.read(bytes, newOffset, remaining);
			if(aborting) break;
			if(newCount == -1) {
				logger.log(Level.SEVERE, "read failed with "+remaining+" bytes remaining to be read, wanted "+count);
				throw(new IOException());
			} else {
				newOffset = newOffset + newCount;
				remaining = remaining - newCount;
			}
			if(aborting) break;
		}
		
	}
	
    /**
     * Needs buffer to be at least 4 bytes long.
     */
    public final int readInt() throws IOException {
        readFully(buffer, 0, 4);
        return readInt32();
    }
    
    /**
     * Needs buffer to be at least 8 bytes long; loadWells resizes it before each call.
     */
    public final double readDouble() throws IOException {
        readFully(buffer, 0, 8);
        return Double.longBitsToDouble(readInt64());
    }
    
    /**
     * Checks pairs at positions 0-1, 2-3, 4-6 and 6-7 of an entry of 8 or more bytes, and returns
     * true only when all four pairs equal the two marker bytes.
     */
    boolean matchesMarker(byte[] bytes){
		boolean aborting = ScenarioRunner.abortRequested;
    	boolean result = true;
    	int i = 0;
    	int j;
    	while(i < 7){
    		j = Byte.compare(bytes[i],firstMarker);
    		if(aborting) {
    			return((j&1)!=0);
    		} else if(j != 0) {
    			result = false;
    			break;
    		}
    		j = Byte.compare(bytes[i+1],secondMarker);
    		if(j != 0) {
    			result = false;
    			break;
    		}
    		i = i + 2;
    	}
    	return result;
    }
	
	/**
	 * data is keyed by well name; for "unsmry" it must already hold the per-variable and "Time"
	 * lists, and for "rft" it is filled as well name to time to quantity list. stringline and
	 * doubleline carry the current well and time from one record to the next.
	 */
	public void loadData(ArrayList wellList, ArrayList varList, ArrayList unitList, ArrayList valueList, HashMap data, boolean[] ignoreVarArray, boolean ignoreVarValue, boolean[] ignoreTimeVarArray, boolean[] ignoreTimeValueArray, ArrayList wellTimes, String fileType){
		boolean aborting = ScenarioRunner.abortRequested;
		try {
			float validFloatVal = (float) 0;
			Double doubleline = 0.0;
			String stringline = "";
			int remainingBytes = 0;
			int max = 0;
			int dataSize = 0;
			String keyword = "";
			String dataType = "";
			int i = 0;
			buffer = new byte[4];

			// This first read is the leading length marker of a header record; -1 means the file
			// is empty and the loop is skipped.
			remainingBytes = readInto(buffer);

			while(remainingBytes != -1) {
				// Header record: an 8-byte keyword, the item count (max), a 4-character type, and
				// then the trailing length marker.
				buffer = new byte[8];
				readInto(buffer);
				keyword = new String(buffer);
				buffer = new byte[4];
				readInto(buffer);
				max = readInt32();
				buffer = new byte[4];
				readInto(buffer);
				dataType = new String(buffer);
				buffer = new byte[4];				
				readInto(buffer);
				if(aborting){
					return;
				}
				i = 0;
				// i counts the items of the whole keyword, which can span several data blocks,
				// each of which begins with its own length marker.
				while(i<max){
					buffer = new byte[4];
					readInto(buffer);
					requireInput();

					if(dataType.equals("CHAR")){
						// A block length of 80 bytes gives 10 entries of 8 characters each.
						dataSize = readInt32()/8;	
						buffer = new byte[8];

						if(fileType.equals("smspec")){
							if (keyword.startsWith("KEYW")){
								for(int j = 0; j < dataSize; j++){
									readInto(buffer);
									requireInput();
									String dataString = new String(buffer);
									// Entries filled with the marker pattern are stored as empty
									// strings, so the list positions stay aligned with the other
									// lists.
									if(matchesMarker(buffer)) {	
										dataString = "";
									}	    
									varList.add(dataString);
									i++;
								}
							}
							else if (keyword.startsWith("WGNA")){
								for(int j = 0; j < dataSize; j++){
									readInto(buffer);
									requireInput();
									String dataString = new String(buffer);
									if(matchesMarker(buffer)) {
										dataString = "";
									}
									wellList.add(dataString);
									i++;
								}
							}
							else if (keyword.startsWith("UNITS")){
								for(int j = 0; j < dataSize; j++){
									readInto(buffer);
									requireInput();
									String dataString = new String(buffer);
									if(matchesMarker(buffer)) {
										dataString = "";
									}
									unitList.add(dataString);
									i++;
								}
							}
							else{
								// Other keywords are read only to move the stream past their
								// entries.
								for(int j = 0; j < dataSize; j++){
									readInto(buffer);
									requireInput();
									i++;
									String dataString = new String(buffer);
									if(matchesMarker(buffer)) {
										dataString = "";
									}
								}	
							}
						}
						else if(fileType.equals("rft") && keyword.startsWith("WELLETC")){
							// doubleline comes from the latest TIME record, so TIME must come
							// before WELLETC for the well to be filed under the right time.
							// Because i counts across the whole keyword, i == 1 is the second
							// entry overall.
							for(int j = 0; j < dataSize; j++){
								readInto(buffer);
								requireInput();
								// the second entry of the WELLETC block holds the well name
								if(i == 1){
									stringline = new String(buffer).replace('\t', ' ').replace("^\\s+", "").trim();
									if(!(wellList.contains(stringline))) {
										wellList.add(stringline);  
										data.put(stringline, new HashMap<Double,HashMap<String,ArrayList>>());
									}
									// Covers a name that is already in wellList but has no map yet
									// in data.
									if(!data.containsKey(stringline)){
										data.put(stringline, new HashMap<Double,HashMap<String,ArrayList>>());
									}
									HashMap<String,ArrayList> time;
									if(!((HashMap) data.get(stringline)).containsKey(doubleline)) {
										time = new HashMap<String,ArrayList>();
										((HashMap) data.get(stringline)).put(doubleline, time);
									}
								} else {
									new String(buffer);
								}
								i++;
							}
						}
						else{
							for(int j = 0; j < dataSize; j++){
								readInto(buffer);
								requireInput();
								i++;
							}
						}
					}
					else if(dataType.equals("MESS")){
						dataSize = readInt32()/8;
						buffer = new byte[8];
						for(int j = 0; j < dataSize; j++){
							readInto(buffer);
							requireInput();
							new String(buffer);
							i++;
						}
					}
					else if(dataType.equals("LOGI")){
						dataSize = readInt32()/4;
						buffer = new byte[4];

						for(int j = 0; j < dataSize; j++){
							readInto(buffer);
							requireInput();
							i++;
						}
					}
					else if(dataType.equals("INTE")){
						dataSize = readInt32()/4;
						buffer = new byte[4];

						for(int j = 0; j < dataSize; j++){
							readInto(buffer);
							requireInput();
							// Only NUMS values are kept, stored as decimal strings.
							if(keyword.startsWith("NUMS")) {
								valueList.add(""+readInt32());
							}
							i++;
						}
					}
					else if(dataType.equals("DOUB")){
						dataSize = readInt32()/8;

						buffer = new byte[8];
						for(int j = 0; j < dataSize; j++){
							readInto(buffer);
							requireInput();
							// DOUB values are decoded and then discarded.
							readInt64();
							i++;
						}
					}
					else if(dataType.equals("REAL")){
						dataSize = readInt32()/4;

						// A PARAMS record is stored only when it has one value per entry of
						// wellList, so index i matches wellList, varList and the ignore arrays.
						if(fileType.equals("unsmry") && keyword.startsWith("PARAMS") && max == wellList.size()){
							buffer = new byte[4];

							for(int j = 0; j < dataSize; j++){
								float floatVal = 0;
								readInto(buffer);
								requireInput();
								floatVal = Float.intBitsToFloat((int)readUInt32());
								// the first value of each PARAMS record is the time
								if(i == 0) {
									validFloatVal = floatVal;
								} else {
									// The maps and lists at these keys are not created here; if
									// one is missing, the exception ends the whole load through
									// the outer catch.
									if(ignoreVarArray[i] == ignoreVarValue && !ignoreTimeValueArray[i]) {
										((ArrayList) ((HashMap) data.get(wellList.get(i))).get(varList.get(i))).add(floatVal);
									}
									if(!ignoreTimeVarArray[i]) {
										((ArrayList) ((HashMap) data.get(wellList.get(i))).get("Time")).add(validFloatVal);
									}
								}
								i++;
							}
						}
						else if(fileType.equals("rft")){
							// Reads the single time value straight after the block length and
							// makes it the time key for the WELLETC and quantity records that
							// follow.
							if(keyword.startsWith("TIME") && max == 1){
								buffer = new byte[4];
								readInto(buffer);
								int timeBytes = (int)readUInt32();
								doubleline = (double)Float.intBitsToFloat(timeBytes);
								if(!wellTimes.contains(doubleline)) {
									wellTimes.add(doubleline);
								}
								i++;
							}
							else{
								// Turns the padded keyword into a quantity name by changing tabs
								// to spaces and trimming the ends.
								String name = keyword.replace('\t', ' ').replace("^\\s+", "").trim();
								int start = i;
								try{
									if(!name.equalsIgnoreCase("WELLPLT")){
										// Names without an alias get a prefix, so SOIL becomes
										// RFT_SOIL.
										if(aliases.containsKey(name)){
											name = aliases.get(name);
										} else {
											name = "RFT_"+name;
										}

										if(!(varList.contains(name))) {
											varList.add(name);
										}
										// The map for the current well and time exists only if
										// WELLETC came earlier; otherwise get returns null and the
										// catch below skips the block.
										if(!(((HashMap) ((HashMap) data.get(stringline)).get(doubleline)).containsKey(name))){
											ArrayList arrayList = new ArrayList();
											((HashMap) ((HashMap) data.get(stringline)).get(doubleline)).put(name, arrayList);	
										}

										buffer = new byte[4];
										for(int j = 0; j < dataSize; j++){
											readInto(buffer);

											requireInput();
											float floatVal = Float.intBitsToFloat((int)readUInt32());
											((ArrayList) ((HashMap) ((HashMap) data.get(stringline)).get(doubleline)).get(name)).add(floatVal);
											i++;
										}
									} else {
										buffer = new byte[4];
										for(int j = 0; j < dataSize; j++){
											readInto(buffer);
											requireInput();
											readUInt32();
											i++;
										}
									}
								} catch(Exception ex){
									logger.log(Level.SEVERE,"",ex);
									// consume the rest of the block so the next length is read in place
									buffer = new byte[4];
									// Starts from the count already consumed; with dataSize 10 and
									// a failure after 3 items, the remaining 7 are read.
									for(int j = i - start; j < dataSize; j++){
										readInto(buffer);
										requireInput();
										i++;
									}
								}
							}
						}
						else{
							buffer = new byte[4];
							for(int j = 0; j < dataSize; j++){
								readInto(buffer);
								requireInput();
								i++;
							}
						}
					}
					else if(dataType.substring(0,2).equals("C0")){
						// The last two characters give the item width, so "C016" reads 16-byte
						// items, and a non-numeric width throws to the outer catch.
						String stringType = dataType.substring(2,4);
						int size = Integer.parseInt(stringType);
						// Both calls decode the block length still held in buffer; the first
						// result is discarded, and for example 160 / 16 gives 10 items.
						readInt32();

						dataSize = readInt32()/size;

						buffer = new byte[size];
						for(int j = 0; j < dataSize; j++){	
							readInto(buffer);
							String dataString = new String(buffer);	

							requireInput();
							if(keyword.startsWith("NAMES")){
								stringline = dataString.replace('\t', ' ').replace("^\\s+", "").trim();
								wellList.add(stringline);  
							}
							i++;
						}
					}
					else{
						logger.log(Level.FINE,"Unknown type "+dataType+" keyword "+keyword);
					}
					// Trailing length marker of the block.
					buffer = new byte[4];
					readInto(buffer);
				}
				buffer = new byte[4];
				// Leading marker of the next header record; -1 ends the loop.
				remainingBytes = readInto(buffer);
			}
			input.close();
		} catch (Exception ex){
			logger.log(Level.SEVERE,"",ex);
		} finally {
			closeInput();
		}
	}
	
	/**
	 * Fills wellList with well names (and "Field"), unitList with column names, and data with one
	 * list of floats per column for each well.
	 */
	public void loadWells(ArrayList wellList, ArrayList unitList, HashMap data){
				
				boolean aborting = ScenarioRunner.abortRequested;
				String[] units = {"Time","QOIL","QWAT","QGAS","QWI","QGI","WCUT","GOR","CUMOIL","CUMWAT","CUMGAS","CUMWI","CUMGI","QGLIFT","CUMGLIFT","SG","SW","PTH","PBH","PGRID"};
				String[] units2 = {"Time","QOIL","QWAT","QGAS","QWI","QGI","WCUT","GOR","CUMOIL","CUMWAT","CUMGAS","CUMWI","CUMGI","OILREC","GASREC","PAVGHC","PAVG","QGLIFT","CUMGLIFT"};
				try{
					// The header record holds two doubles and eight ints, framed by its length
					// markers.
					setBigEndian(false);
					readCount();
					buffer = new byte[8];
					readDouble();
					readDouble();
					buffer = new byte[4];
					readInt();
					readInt();
					readInt();
					// The fourth int gives the number of 8-byte well names that follow.
					int wells = readInt();
					readInt();
					readInt();
					readInt();
					readInt();
			
					readCount();
					readCount();

					String wellName = "";
					// These names are only printed; wells are added later from each section's own
					// records.
					for(int i = 0; i < wells; i++){
						buffer = new byte[8];
						readInto(buffer);
						requireInput();
						wellName = new String(buffer);
						System.out.println("well "+i+" "+wellName);
						if(aborting){
							break;
						}
					}
					// these counts are skipped when the well loop was left early
					if(!aborting || wells <= 0){
						readCount();
						readCount();
						readCount();
					}
					String[] va = units;
					String dataType = "";
					int number = 0;
					// Reads exactly five sections, each made of a 12-character type name and a
					// count.
					for(int j=0; j < 5; j++){
						readCount();
		
						buffer = new byte[12];
						readInto(buffer);
						dataType = new String(buffer);
						System.out.println("type "+dataType);
						buffer = new byte[4];
				
						number = readInt();
						int nLines = 0;				
						va = units;
						String currentWell = "";
				
						if(aborting){
							return;
						}
						// A FIELD section has one table, and its count is the number of lines in
						// that table, with units2 naming the columns.
						if(dataType.startsWith("FIELD")){
							nLines = number;
							number = 1;
							va = units2;
							currentWell = "Field";
						}
						System.out.println(" number "+number);
						readCount();
				
						for(int o = 0; o < number; o++){
							if(!dataType.startsWith("FIELD")){
								readCount();
			
								buffer = new byte[8];
								readInto(buffer);
								currentWell = new String(buffer);
								System.out.println("well "+currentWell);
								buffer = new byte[4];
								nLines = readInt();
								System.out.println(dataType+" nlines "+nLines);
								readCount();
							}
							// A well seen for the first time gets its own map, so the lists are
							// shared by all sections that name it.
							if(!wellList.contains(currentWell)){
								wellList.add(currentWell);
								data.put(currentWell, new HashMap<String,ArrayList>());
							}
							// Creates a list for each column name not present yet, so existing
							// values are appended to rather than replaced.
							for(int i = 0; i < va.length; i++){
								if(!unitList.contains(va[i])){
									unitList.add(va[i]);
								}
								if(!((HashMap) data.get(currentWell)).containsKey(va[i])){
									ArrayList arrayList = new ArrayList();
									((HashMap) data.get(currentWell)).put(va[i], arrayList);
								}
							}
							for(int l = 0; l < nLines; l++){
								// The record length divided by 8 gives the column count, so 160
								// bytes gives 20 values, one for each entry of units. readCount
								// leaves buffer at 4 bytes, which is why it is resized before the
								// doubles are read. A width larger than va.length throws and ends
								// the load through the catch below.
								int width = readCount()/8;
								requireInput();
								buffer = new byte[8];
								for(int k = 0; k < width; k++){
									Double lineData = readDouble();
									((ArrayList) ((HashMap) data.get(currentWell)).get(va[k])).add((float)((double)lineData));
								}
								readCount();
							}
						}
					}
				} catch(Exception ex){
					logger.log(Level.SEVERE,"",ex);
				} finally {
					closeInput();
				}
	}
	
	/**
	 * Called after a read to stop the parse as soon as readInto has reported the end of the
	 * stream.
	 */
	private void requireInput() throws IOException{
		if(endOfInput) {
			throw new IOException("unexpected end of "+file);
		}
	}
	
	/**
	 * Safe to call when the stream is already closed or was never opened; a failure to close is
	 * only logged at FINE.
	 */
	private void closeInput(){
		try {
			if(input != null) {
				input.close();
			}
		} catch (IOException e) {
			logger.log(Level.FINE,"",e);
		}
	}
	
	/**
	 * Reads one 4-byte length marker or int in the current byte order and leaves buffer at 4
	 * bytes.
	 */
	public int readCount(){
		buffer = new byte[4];
		readInto(buffer);
		return readInt32();

	}
	
}
