/*
 * Parses an XML string into a DOM and reads element text, attributes and element counts by a path
 * of steps from the root element. Each public method resolves the path through getElement, which
 * walks it one step at a time with a getChildElement overload, then reads from the element it
 * reached. A step that matches nothing, or an attribute step that matches several elements,
 * throws, so callers get an exception rather than null.
 */
package com.tools.libproject.data;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class JJXmlDom {
	private Element root = null;
	
	/**
	 * Parsing happens once here; root is kept for every later lookup.
	 */
	public JJXmlDom(String xml) throws Exception{
		Document document = parseStr(xml);
		root = document.getDocumentElement();
	}
	
	private Document parseStr(String xmlStr) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
        // Turning off both external entity features stops the parser from loading entity content
        // that is defined outside the string.
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // parser does not support these features; it is used as is
        }
        DocumentBuilder builder = factory.newDocumentBuilder(); 
        StringReader strReader = new StringReader(xmlStr);
        InputSource inputSource = new InputSource(strReader);
        Document document = builder.parse(inputSource);
        return document;
    }  
	private Element getChildElement(Element element, String key, int index)
			throws Exception {
		Element tmpElement = null;
		// getElementsByTagName matches descendants at any depth in document order, not only direct
		// children.
		NodeList nodes = element.getElementsByTagName(key);
		// With exactly one match the index is ignored; with several, it picks by zero-based
		// position, so index 1 returns the second match.
		if (1 == nodes.getLength()) {
			tmpElement = (Element) nodes.item(0);
		} else if (1 < nodes.getLength()) {
			tmpElement = (Element) nodes.item(index);
		} else {
			if(nodes.getLength()==0){
				throw new Exception("找不到个符合条件的子节点" + key);
			} else{
				Log.e("Exceptionkey",key);
				throw new Exception("找到多个符合条件的子节点" + key);
			}
			
		}
		return tmpElement;
	}
	/**
	 * Counts matches whose attribute equals attrValue, and exactly one must match or it throws; an
	 * absent attribute reads as "", so an empty attrValue also matches elements that lack it.
	 */
	private Element getChildElement(Element element, String key,
			String attrName, String attrValue) throws Exception {
		Element tmpElement = null;
		NodeList nodes = element.getElementsByTagName(key);
		int i = 0;
		int nodeCount = 0;
		for (i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			if (node.getAttribute(attrName).equals(attrValue)) {
				tmpElement = node;
				nodeCount++;
			}
		}
		if (0 == nodeCount) {
			throw new Exception("找不到个符合条件的子节点！");
		} else if (1 < nodeCount) {
			throw new Exception("找到多个符合条件的子节点！");
		}
		return tmpElement;
	}

	/**
	 * Each row of index is one step: {tag, attrName, attrValue} selects by attribute, {tag,
	 * position} by index, and {tag} passes index 1. A null root or a null or empty path returns
	 * root itself, and a non-numeric position throws NumberFormatException.
	 */
	private Element getElement(String[][] index) throws Exception {

		Element tmpElement = root;
		if (root == null || index == null || index.length <= 0)
			return tmpElement;
		for (int i = 0; i < index.length; i++) {
			if (index[i].length == 3) {
				tmpElement = getChildElement(tmpElement, index[i][0],
						index[i][1], index[i][2]);
			} else if (index[i].length == 2) {
				tmpElement = getChildElement(tmpElement, index[i][0],
						Integer.valueOf(index[i][1]).intValue());
			} else if (index[i].length == 1) {
				tmpElement = getChildElement(tmpElement, index[i][0], 1);
			} else {
				throw new Exception("传入的索引数据异常");
			}
		}
		return tmpElement;
	}
	
	  public String getValue(String[][] index) throws Exception {
	        Element ele = getElement(index);
	        return getValue(ele);
		  
	    }
	  
	/**
	 * Returns the first child node's value, so for <a>hi<b/></a> it is "hi"; if the first child is
	 * an element, its value is null.
	 */
	private String getValue(Element element) {
		Node child = element.getFirstChild();
		return child.getNodeValue();
	}
	public String getAttribute(String[][] index, String attrName)throws Exception{
		Element ele = getElement(index);
		return getAttribute(ele, attrName);
	}
	
	private String getAttribute(Element element, String attrName) {
		return element.getAttribute(attrName);
	}
	/**
	 * Counts key elements at any depth under the resolved element, so nested matches are included.
	 */
	public int getLength(String[][] index,String key) throws Exception{
		Element element = getElement(index);
		NodeList nodes = element.getElementsByTagName(key);
		return nodes.getLength();
	}

}
