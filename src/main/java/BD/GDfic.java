package BD;

import Comun.Excepcion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gestiona los Datos cargando un fichero a memoria.
 *       
 */
public class GDfic implements GestDat
{
    private String    ficDat;
    private Dat       regDat;
    
    /**
     * Insertion order is kept, so records are written back in file order. A repeated key keeps its
     * first position and the last line's value.
     */
    private Map<String,Dat>        BD = new LinkedHashMap<>();
    private Map.Entry<String,Dat>  elemBD;
    /**
     * A single shared cursor allows one traversal at a time. Adding or removing keys during a
     * traversal breaks the next recorrer.
     */
    private Iterator<Map.Entry<String,Dat>> itElem = null; 
    private boolean   cambios = false; 
    
    /**
     * Constructor
     */
    private GDfic(Dat tipoReg) throws Exception
    {
       regDat = tipoReg; 
       // tipoReg supplies the file path and acts as the parser for each line. It is not stored as
       // data.
       ficDat = tipoReg.FDATOS;
       
       cargaDatos();
    }
    
    public static GestDat open(Dat tipoReg) throws Exception
    {
       return new GDfic(tipoReg); 
    }
    
    
    
    /*********************************************
     * 
     *               INTERFAZ
     * 
     *********************************************/
    
    /**********************************************************************/   
    // Obtengo un registro de la BD (si existe) con la clave pasada
    //    [E] - clave unívoca
    //    [S] - el registro, null si no existe
    /**********************************************************************/
    @Override
    public Dat obtener(String clave)
    {
       return BD.get(clave);
    }

    
    /**********************************************************************/   
    // Se modifica la Licencia en el BD. 
    /**********************************************************************/
    @Override
    public void modificar(Dat lic) 
    {
       // Same as incluir: an existing key is overwritten.
       BD.put(lic.getClave(),lic);
       cambios = true;
    }
    

    /**********************************************************************/   
    // Se elimina la Licencia con el código pasado en el BD
    /**********************************************************************/
    @Override
    public void eliminar(String clave) 
    {
       BD.remove(clave);
       cambios = true;
    }

    
    /**********************************************************************/   
    // BD añade una licencia al archivo. 
    /**********************************************************************/
    @Override
    public void incluir(Dat lic)
    {
       BD.put(lic.getClave(),lic); 
       cambios = true; 
    }
    
    
    /**********************************************************************/   
    // BD cambia los datos en el BD. 
    /**********************************************************************/
    @Override
    public void sustituir(String claveAnt, Dat lic) 
    {
       // Stored under claveAnt even if the record's own clave differs. After a reload it is keyed
       // by its own clave.
       BD.put(claveAnt,lic);
       cambios = true;
    }
   
    
    /**********************************************************************/   
    // Recorro los elementos de la BD, devolviendo uno a uno 
    // pasando a null y finalizando el recorrido.
    //    [E] - 
    //    [S] - siguiente licencia, null si no hay
    /**********************************************************************/
    @Override
    public Dat recorrer() 
    {
       if (itElem == null)
           itElem = BD.entrySet().iterator();
       
       // Reaching the end resets the cursor, so the next recorrer starts over from the first
       // record.
       if (!itElem.hasNext())
          {itElem = null; return null;}
       
       elemBD = itElem.next(); 
       return elemBD.getValue();
    }
    
    /**********************************************************************/   
    // Finalizo el recorrido de la BD, fijando el iterador a null.
    //    [E] - 
    //    [S] - 
    /**********************************************************************/
    @Override 
    public void recorrerFin() 
    {
       itElem = null;
    }

 
    /**********************************************************************/   
    // Actualiza el registro tratado.
    //    [E] - el registro a sustituir
    //    [S] - 
    /**********************************************************************/
    @Override 
    public void actRegCurso(Dat reg) 
    {
       // Replaces the value of the last entry returned by recorrer, keeping its key. Before any
       // recorrer there is no entry to update.
       elemBD.setValue(reg);
       cambios = true;
    }     
    
    
    /**********************************************************************/   
    // Cierra el BD conmandando la escritura en el Fichero de Datos. 
    /**********************************************************************/
    @Override
    public void close() throws Exception 
    {
       // Without changes the file is not touched, and is not created if it did not exist.
       if (!cambios)
          return;
             
       BufferedWriter bw = null;
       try
       {
          // The file is truncated and fully rewritten. A failure midway leaves it partial, and
          // cambios stays true.
          bw = new BufferedWriter(new FileWriter(ficDat));
          for (Dat reg : BD.values())
          {
             bw.write(reg.toFmtCols());
             bw.newLine();
          }
          cambios = false;
       }
       catch (Exception e)
       {
          throw new Excepcion(Excepcion.Tp.ERROR,"En operaciones con BD",e,getClass());
       }
       finally
       {
          if (bw != null)
             bw.close();
       }
    }
    
   
    
    /**************************
     * 
     *  ZONA PRIVADA
     * 
     **************************/
    /**********************************************************************/   
    // Carga el BD desde el archivo.
    /**********************************************************************/
    private void cargaDatos() throws Exception
    {
       File fBD =  new File(ficDat);
       // A missing file gives an empty store.
       if (!fBD.exists())
          return;
       
       String lin;
       BufferedReader br = null;
       try
       {
          br = new BufferedReader(new FileReader(ficDat));
          while((lin = br.readLine()) != null)
          {
             // Every line, blank ones included, goes through toDat. One bad line makes open fail.
             Dat regLin = regDat.toDat(lin);
             BD.put(regLin.getClave(),regLin);
          }
       }
       catch (Exception e)
       {
          throw new Excepcion(Excepcion.Tp.ERROR,"En operaciones con BD",e,getClass());
       }
       finally
       {
          if (br != null)
             br.close();
       }
       
    }
 
}
