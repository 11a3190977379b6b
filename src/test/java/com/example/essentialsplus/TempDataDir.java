package com.example.essentialsplus;

import java.io.File;

import org.junit.rules.TemporaryFolder;

/** A temporary folder that is {@link WealthStore#DIR} while one test runs. */
public class TempDataDir extends TemporaryFolder
{
	private File saved;

	@Override
	protected void before() throws Throwable
	{
		super.before();
		// DIR is static, so the previous value is kept and put back in after() for later tests.
		saved = WealthStore.DIR;
		WealthStore.DIR = getRoot();
	}

	@Override
	protected void after()
	{
		WealthStore.DIR = saved;
		super.after();
	}
}
