package com.misarel.everisk.core.loaderUtils;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class ERandomAccessFile extends RandomAccessFile{
	private boolean isle=false;
	public ERandomAccessFile(File file, String mode) throws IOException {
		super(file, mode);
	}
	public ERandomAccessFile(String filename,String mode) throws IOException{
		super(filename,mode);
	}
	public final void readFullyE(byte[] buffer) throws IOException {
	       super.readFully(buffer);
	       if(isle){
	           for(int i=0;i<buffer.length/2;i++){
	               byte temp=buffer[i];
	               buffer[i]=buffer[buffer.length-i-1];
	               buffer[buffer.length-i-1]=temp;
	           }
	       }
	       
	    }
	 public final short readShortE() throws IOException {
	        int[] ints = new int[]{read(),read()};
	        if (( ints[0] | ints[1] ) < 0)
	            throw new EOFException();
	        if(isle){
	            return (short)((ints[1] << 8) + (ints[0] << 0));
	        }else{
	            return (short)((ints[0] << 8) + (ints[1] << 0));
	        }
	        
	    }
	  public final int readIntE() throws IOException {
	        int[] ints = new int[]{read(),read(),read(),read()};
	        if (( ints[0] | ints[1] |ints[2] |ints[3]) < 0)
	            throw new EOFException();
	        if(isle){
	            return ((ints[3] << 24) + (ints[2] << 16) + (ints[1] << 8) + (ints[0] << 0));
	        }else{
	            return ((ints[0] << 24) + (ints[1] << 16) + (ints[2] << 8) + (ints[3] << 0));
	        }
	        
	    }
	    public final long readLongE() throws IOException {
	        byte[] buffer=new byte[8];
	        super.readFully(buffer);
	        long result;
	        if(isle){
	            result=0;
	            for(int i=7;i>=0;i--){
	                long temp=((long)buffer[i])<<(8*i);
	                result+=temp&(255L<<8*i);
	            }
	        }else{
	            result=0;
	            for(int i=0;i<=7;i++){
	                long temp=((long)buffer[i])<<(8*(7-i));
	                result+=temp&(255L<<8*(7-i));
	            }
	        }
	        return result;
	    }
	public final void setEndiannes(boolean isLittle){
	    isle=isLittle;
	}

}
