package BD;

/**
 * Interfaz de Gestión de los Datos (registros {@link Dat} identificados por su clave).
 */
public interface GestDat 
{
   Dat obtener(String clave);
   
   void modificar(Dat reg);
   
   void eliminar(String clave);
   
   void incluir(Dat reg);
   
   void sustituir(String claveAnt, Dat reg);
   
   Dat recorrer();
   
   void recorrerFin();
   
   void actRegCurso(Dat reg);
   
   void close() throws Exception;
}
