/*
 * Sends each message to the RSA step until that phase is OK, then to the AES step, and only then
 * to GestMens' license reply.
 */
package Servicios;

import Comun.Excepcion;

public class SegMens extends GestMens {
    
    private enum FaseRSA {INI,e1,eN,OK}
    private enum FaseAES {INI,e1,eN,OK}
    
    /**
     * The phases are static, so every SegMens instance shares them.
     */
    private static FaseRSA estRSA = FaseRSA.INI;
    private static FaseAES estAES = FaseAES.INI;
    
    public SegMens() {
        System.out.println(">>CONSTRUCTOR SEG");
    }
    
    @Override
    public String responder(String mens) throws Excepcion {
        if (estRSA != FaseRSA.OK)
            return transRSA(mens);
        else if (estAES != FaseAES.OK)
            return transAES(mens);
        else
            return super.responder(mens);
    }
    
    private String transRSA(String mens) {
        System.out.println("Recidido ["+mens+"]");
        System.out.println(">> TRANS RSA");
        return "<<T>>";
    }
    private String transAES(String mens){ System.out.println(">> TRANS AES");return "";}
}
