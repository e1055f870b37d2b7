/*
 * Writes a pose (a rotation and a translation) into the XML payload of an archive file, rewriting
 * that file in place. writeFromSource splits a 4x4 matrix into its rotation and translation and
 * passes them to writePose. writePose reads the header and payload, parses the XML, and finds or
 * creates state elements. It rebuilds their rotation and position children, then serializes the
 * tree back and rewrites the header with the new sizes. All tag names, attribute values, output
 * properties and log messages come from the static string table.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.Matrix2;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

public class XmlPoseWriter
{
	/**
	 * Archive location, fixed at construction; every writePose call reopens and rereads the file
	 * from it.
	 */
	private Path path;
	
	public XmlPoseWriter( Path path )
	{
		this.path = path;
	}
	
	public boolean writeFromSource( Matrix4d source )
	{
		Matrix2 matrix = new Matrix2();
		// Uses the Matrix4d.get overload for a 3x3 target, which fills matrix with the rotational
		// part, while the next get takes the translation column.
		source.get( matrix );
		
		Vector3d vector = new Vector3d();
		source.get( vector );
		
		return this.writePose( matrix, vector );
	}
	
	public boolean writePose( Matrix2 matrix, Vector3d vector )
	{
		try
		{
			File archive = this.path.toFile();
			ArchiveHeader header = ArchiveFile.readHeader( archive );
			byte[] content = ArchiveFile.readPayload( archive, header );
			Document xml = ArchiveFile.parseXml( content );
			// A null parse result ends the call with false, without logging or touching the file.
			if( xml == null )
				return false;
			
			Element root = xml.getDocumentElement();
			root.normalize();
			
			List< Element > states = DomUtil.toElementList( root.getElementsByTagName( strings[ 7 ] ) );
			// With no existing states, one is created under the first node of the first scene. A
			// missing scene or node raises an IOException, which the catch below logs before
			// returning false.
			if( CollectionChecks.isEmpty( states ) )
			{
				states = new ArrayList<>( 1 );
				Element scene = (Element)root.getElementsByTagName( strings[ 24 ] ).item( 0 );
				if( scene == null )
					throw new IOException( strings[ 0 ] );
				
				Element node = (Element)scene.getElementsByTagName( strings[ 6 ] ).item( 0 );
				if( node == null )
					throw new IOException( strings[ 26 ] );
				
				Element state = DomUtil.appendElement( node, strings[ 12 ], "" );
				states.add( state );
			}
			
			Quat4f quaternion = new Quat4f();
			// The quaternion is computed once and written identically into every state.
			quaternion.set( matrix );
			for( Element state : states )
			{
				state.setAttribute( strings[ 9 ], strings[ 17 ] );
				
				Element rotation = (Element)state.getElementsByTagName( strings[ 10 ] ).item( 0 );
				// The instanceof test is also false for null, so an absent rotation child gets
				// appended.
				if( !(rotation instanceof Element) )
					rotation = DomUtil.appendElement( state, strings[ 5 ], "" );
				
				// Clearing the text content drops all old children, so repeated writes replace the
				// components instead of piling them up; they are then added in x, y, z, w order.
				rotation.setTextContent( "" );
				rotation.setAttribute( strings[ 22 ], strings[ 25 ] );
				DomUtil.appendElement( rotation, "", String.valueOf( quaternion.x ) ).setAttribute( strings[ 22 ], strings[ 1 ] );
				DomUtil.appendElement( rotation, "", String.valueOf( quaternion.y ) ).setAttribute( strings[ 22 ], strings[ 15 ] );
				DomUtil.appendElement( rotation, "", String.valueOf( quaternion.z ) ).setAttribute( strings[ 22 ], strings[ 15 ] );
				DomUtil.appendElement( rotation, "", String.valueOf( quaternion.w ) ).setAttribute( strings[ 22 ], strings[ 15 ] );
				
				Element position = (Element)state.getElementsByTagName( strings[ 21 ] ).item( 0 );
				if( !(position instanceof Element) )
					position = DomUtil.appendElement( state, strings[ 14 ], "" );
				
				position.setAttribute( strings[ 22 ], strings[ 25 ] );
				// Cleared for the same reason as the rotation, then filled with x, y, z of the
				// translation.
				position.setTextContent( "" );
				DomUtil.appendElement( position, "", String.valueOf( vector.x ) ).setAttribute( strings[ 22 ], strings[ 15 ] );
				DomUtil.appendElement( position, "", String.valueOf( vector.y ) ).setAttribute( strings[ 22 ], strings[ 15 ] );
				DomUtil.appendElement( position, "", String.valueOf( vector.z ) ).setAttribute( strings[ 22 ], strings[ 15 ] );
			}
			
			root.normalize();
			// The counter sees every payload byte, so dataSize becomes the new payload length.
			// Both streams close at the end of this block, before the file length is read below.
			try( OutputStream output = new SafeFileStream( archive, header.sectionSize, header.dataOffset );
				CountingOutputStream counter = new CountingOutputStream( output ) )
			{
				TransformerFactory factory = TransformerFactory.newInstance();
				Transformer transformer = factory.newTransformer();
				transformer.setOutputProperty( strings[ 8 ], strings[ 16 ] );
				transformer.setOutputProperty( strings[ 23 ], strings[ 19 ] );
				transformer.setOutputProperty( strings[ 20 ], strings[ 3 ] );
				transformer.setOutputProperty( strings[ 2 ], strings[ 13 ] );
				transformer.setOutputProperty( strings[ 11 ], "" );
				
				DOMSource source = new DOMSource( root );
				Result result = new StreamResult( counter );
				transformer.transform( source, result );
				
				header.dataSize = counter.getByteCount();
			}
			// Read only after the streams are closed, so the length includes everything just
			// written.
			header.indexOffset = archive.length();
			ArchiveFile.writeHeader( archive, header );
			
			return true;
		}
		catch( TransformerException exception )
		{
			// Only transform and I/O failures are caught. Each logs a message and stack trace and
			// falls through to return false, while unchecked exceptions propagate.
			Log.logger.error( strings[ 4 ] );
			Log.logger.error( Log.stackTrace( exception ) );
		}
		catch( IOException exception )
		{
			Log.logger.error( strings[ 18 ] );
			Log.logger.error( Log.stackTrace( exception ) );
		}
		
		return false;
	}

	/**
	 * Holds 27 entries, filled once by the static initializer.
	 */
	private static final String[] strings;

	// Decodes the string table: two encoded blocks of length-prefixed chunks, each XOR-ed with its own key
	static
	{
		final String[] table = new String[ 27 ];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = 24;
		int index = -1;
		int key = 77;
		boolean lastBlock = false;
		while( true )
		{
			index++;
			char[] chars = encoded.substring( index, index + chunkLength ).toCharArray();
			int position = 0;
			do
			{
				int mask;
				// The mask repeats with period seven over a chunk's positions. For example, at
				// position 8 the case is 8 % 7 = 1, giving mask 12, and with key 77 each char is
				// XORed with 77 ^ 12 = 65.
				switch( position % 7 )
				{
					case 0:
						mask = 12;
						break;

					case 1:
						mask = 12;
						break;

					case 2:
						mask = 37;
						break;

					case 3:
						mask = 116;
						break;

					case 4:
						mask = 29;
						break;

					case 5:
						mask = 127;
						break;

					default:
						mask = 19;
						break;
				}
				chars[ position ] = (char)( chars[ position ] ^ ( key ^ mask ) );
			}
			while( ++position < chars.length );
			table[ count++ ] = new String( chars ).intern();

			// The index moves past the chunk. If text remains, the char there is the next chunk's
			// length, and the increment at the top of the loop skips over it.
			if( ( index += chunkLength ) < length )
			{
				chunkLength = encoded.charAt( index );
				continue;
			}
			// When the first block runs out, decoding switches to the second block with key 25 and
			// a first chunk length of 9. The loop stops after that second block.
			if( lastBlock )
				break;
			encoded = "";
			length = encoded.length();
			chunkLength = 9;
			index = -1;
			key = 25;
			lastBlock = true;
		}
		strings = table;
	}
	
}
