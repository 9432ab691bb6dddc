/*
 * Base callback that turns a finished HTTP result into data. On status 200 it either saves the
 * body to path, decompressing by the result's encoding, or reads the body as text; it then passes
 * the path or the text to bindData. Subclasses supply bindData, and handle returns whatever that
 * produces.
 */
package com.tools.libproject.network;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public abstract class AbstractCallback implements ICallback{
	private static final int  IO_BUFFER_SIZE = 4*1024;  
	/**
	 * Set through setPath, which returns this for chaining.
	 */
	public String path;
	public AbstractCallback setPath(String path){
		this.path = path;
		return this;
	}
	@Override
	public Object handle(HttpResult result){
		Object data = null;
		try {
			// Only SUCCESS is handled; any other status, or an IOException, leaves data null.
			switch (result.getStatus()) {
				case HttpResult.SUCCESS:
					if(TextUtil.isValidate(path)){
						InputStream in = null;
						FileOutputStream outputStream = new FileOutputStream(path);
						try {
						if(result.getEncoding() != null){
							String encoding = result.getEncoding();
							// gzip and deflate are matched case-insensitively, and a null encoding
							// uses the raw stream.
							if (encoding != null && "gzip".equalsIgnoreCase(encoding)){
								in = new GZIPInputStream(result.getInputStream());
			    	        }
							if (encoding != null && "deflate".equalsIgnoreCase(encoding)){
			    	            in = new InflaterInputStream(result.getInputStream());
			    	        }	
			    	     }else{
			    	    	 in = result.getInputStream();
			    	     }
						byte[] b = new byte[IO_BUFFER_SIZE]; 
						int len;
						while ((len = in.read(b))!=-1) {
							outputStream.write(b, 0, len);
						}
						outputStream.flush();
						} finally {
							// The output file is closed first; the inner finally still closes the
							// input if that close throws.
							try {
								outputStream.close();
							} finally {
								if (in != null) {
									in.close();
								}
							}
						}
						// For a saved download, bindData receives the file path, not the content.
						data = bindData(path);
					}else{
						data = bindData(TextUtil.streamToString(result.getInputStream()));
					}
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}
	

	/**
	 * Returns null by default; subclasses override it to build their result.
	 */
	protected  Object bindData(String data){
		return null;
	}

}
