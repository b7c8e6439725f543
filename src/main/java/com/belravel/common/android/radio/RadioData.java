/*
 * Keeps the "Stream" children of an XML node as Stream objects, in document order. A HashMap from
 * stream id gives direct lookup, and the helpers filter the list by its enabled and home-button
 * flags.
 */
package com.belravel.common.android.radio;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioData extends ArrayList<Stream>
{
	private static final long serialVersionUID = -1790602697478758550L;
	/**
	 * Filled only by the constructor, so streams added to the list later are not found by
	 * streamForId. For duplicate ids the later stream wins here, while both stay in the list.
	 */
	private HashMap<String, Stream> map = new HashMap<String, Stream>();

	public RadioData(Node node)
	{
		super();
		
		for (Node child: node.getChildrenWithName("Stream"))
		{
			Stream stream = new Stream(child);
			super.add(stream);
			map.put(stream.id, stream);
		}
	}

	public Stream streamForId(String id)
	{
		return map.get(id);
	}
	
	/**
	 * Searches the passed rData rather than this list. An unmatched id returns 0, the same result
	 * as a match at the first position.
	 */
	public int indexForId(RadioData rData, String stationIdPlaying)
	{
		for (int i = 0; i < rData.size(); i++)
		{
			if (rData.get(i).id.equals(stationIdPlaying))
			{
				return i;
			}
		}
		return 0;
	}
	
	public boolean hasStreamShowOnHome()
	{
		for (Stream stream : this)
		{
			if (stream.showInHomeButton)
				return true;
		}
		return false;
	}
	
	/**
	 * Returns null when no stream is enabled.
	 */
	public Stream getFirstEnabledStream()
	{
		for (Stream stream : this)
		{
			if (stream.is_enabled)
				return stream;
		}
		return null;
	}
	
	public boolean hasEnabledStream()
	{
		return getEnabledStreamCount() > 0;		
	}
	
	public int getEnabledStreamCount()
	{
		int count = 0;
		
		for (Stream stream : this)
		{
			if(stream.is_enabled)
				count++;
		}
		
		return count;
	}
	
	public ArrayList<Stream> getEnabledStreams(){
		ArrayList<Stream> ret = new ArrayList<Stream>();
		for (Stream stream : this)
		{
			if (stream.is_enabled)
				ret.add(stream);
		}
		
		return ret;
	}
	
	
}
