package Segur;

import Comun.Excepcion;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

//==============================================================================================================================
/**
 * Firma un fichero con el token con el esquema de clave privada/pública
 * <br> - Utiliza Token con contraseña 
 *
 */
public class Firma
{
//------------------------------------------------------------------------------
/** Nombre por defecto del fichero de datos     								*/
    private static final String	 FICdef  = "Clave";

//------------------------------------------------------------------------------
/** Algoritmo en el que funcionan las claves    								*/
    protected static final String KEYalg = "RSA";
    /** Longitud por defecto de la clave       									*/
    private static final int LONGCLAVE = 2048;
    /** Algoritmo de la firma												 	*/
    protected static final String FIRMalg = "SHA256withRSA";
    /** Sección de "tipo" de la firma 											*/
    protected static final String FIRMtit = "SIGNATURE";
    
//------------------------------------------------------------------------------
/** Nombre del fichero a tratar                 								*/
    private static String fic;
    private static Base64.Encoder enc = Base64.getEncoder();
    
//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Esquema de trabajo convencional.
 * @param args Parámetros.
 * @throws Exception
 */
    public static void main(String[] args) throws Exception
    {    
	try 
	{
	    fic = (args.length > 0)  ?  args[0] : FICdef;
	    KeyPair parRSA = genClaves();
	    
	    // Guarda las claves a fichero para examinar
	    	wrClave(parRSA.getPrivate(),fic+".priv");
	    	wrClave(parRSA.getPublic(),fic+".public");
	}
	catch (Exception e) 
	{
		throw new Excepcion(Excepcion.Tp.ERROR,"Generando Par de Claves",e,Firma.class);
	}
	
	String s= TK.genClave("pepino");
	firmaFic(new File("C:/Pruebas/licencia.dat"), s); 
	System.out.println ("VALIDACION " + validaFic(new File("C:/Pruebas/licencia.dat"), s)); 
    }

//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Firma un fichero con un par de claves generado al efecto.
 */
    public static void firmaFic(File fic,String tok) throws Excepcion
    {    
	try 
	{
		TK tk = new TK(fic,tok); 
		KeyPair parRSA = genClaves();
		tk.setk	(parRSA.getPrivate());
		tk.setk	(parRSA.getPublic());
		tk.firma();
	}
	catch (Exception e) {throw new Excepcion(Excepcion.Tp.ERROR,"Firmando Fichero",e,Firma.class);}
    }
    
//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Valida la firma de un fichero.
 * @param fic Fichero firmado
 * @param tok Token usado en la firma
 * @throws Excepcion
 */
    public static boolean validaFic(File fic, String tok) throws Excepcion
	{    
	    try 
	    {
	    	return (new TK(fic,tok)).validaFirma();
	    }
	    catch (Exception e) {throw new Excepcion(Excepcion.Tp.ERROR,"Validando Fichero",e,Firma.class);}
	}
       
//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Genera un par de claves. 
 */
    private static KeyPair genClaves() throws Exception
    {
    	KeyPairGenerator gen = KeyPairGenerator.getInstance(KEYalg);    
    	gen.initialize(LONGCLAVE);
    	return gen.genKeyPair(); 
    }   
    
//------------------------------------------------------------------------------------------------------------------------------             
/**
 *  Guarda la clave que se le pase en formato "raw" (CODIFICADO) a un fichero como String a fichero
 * @param k - Clave a almacenar (sea privada o publica)
 * @param fic - Nombre del fichero
 * @throws Exception
 */
    private static void wrClave(Key k, String fic) throws Exception
    {
    	try (Writer fw = new FileWriter(fic))
    	{
    	fw.write("==== BEGIN KEY - Formato: "+k.getFormat()+" ====\n");
    	fw.write(enc.encodeToString( k.getEncoded())+"\n");
    	fw.write("==== END KEY ========================"); 
    	}
    }
}
