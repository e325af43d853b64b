package edu.ou.kmi.apollo.core;

import static org.junit.Assert.*;

import org.junit.Test;

/** Repository clients registered in the MetaRepository and looked up by their id. */
public class MetaRepositoryTest {

	@Test
	public void clientIsRegisteredOnceAndFoundByItsId() {
		Apollo.initComponents();
		RepositoryClient client = new RepositoryClient();
		Long id = client.getClientID();
		assertNull(MetaRepository.getRepositoryClient(id));
		assertTrue(MetaRepository.addRepositoryClient(client));
		assertSame(client, MetaRepository.getRepositoryClient(id));
		// The id is taken: registering again is refused and the first client stays
		assertFalse(MetaRepository.addRepositoryClient(client));
		assertSame(client, MetaRepository.getRepositoryClient(id));
	}
}
