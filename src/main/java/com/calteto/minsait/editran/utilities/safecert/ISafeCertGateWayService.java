/*
 * Contract for a certificate gateway that lists a user's X509 certificates and handles sign
 * transactions, which are started, read back by id and ended. Every method also takes a
 * CertificateProviderModel.
 */
package com.calteto.minsait.editran.utilities.safecert;

import com.calteto.minsait.editran.model.jpa.CertificateProviderModel;
import com.openlandsw.rss.gateway.DataTransactionResult;
import com.openlandsw.rss.gateway.EndTransactionResult;
import com.openlandsw.rss.gateway.StartTransactionResult;

import java.security.cert.X509Certificate;
import java.util.List;

public interface ISafeCertGateWayService {

	public List<X509Certificate> getCertificatesByUser(String username, CertificateProviderModel model);

	public StartTransactionResult startSignTransaction(String username, DataToSignDTO dataToSignDTO, CertificateProviderModel model);
	
	public EndTransactionResult endSignTransaction(String transactionId, CertificateProviderModel model);
	
	public DataTransactionResult getSignTransactionById(String idTransaction, CertificateProviderModel model);

}
