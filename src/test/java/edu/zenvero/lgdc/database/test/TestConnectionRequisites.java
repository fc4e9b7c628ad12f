/*
 * Checks that ConnectionRequisites.parse splits a comma-separated connection string into its eight
 * fields. Each row of the table holds the input string followed by the expected title, protocol,
 * host, filename, username, password, role and driver class name. The inputs come in two forms:
 * one JDBC URL carrying protocol, host and filename, or those three as separate comma fields.
 * Password, role and driver are optional trailing fields, and the expected value for any that is
 * absent is an empty string. Each testParsing_N method sends one row through the shared
 * testParsing helper.
 */
package edu.zenvero.lgdc.database.test;

import edu.zenvero.lgdc.database.ConnectionRequisites;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestConnectionRequisites {

	//                               {ConnectionRequisites.parse input,
	private static final String[][] parsingInputAndExpectedResult =
		{{	//           title,       protocol,                   host, filename,   username, password,      role,               driverClassName
			"GAMBIT,jdbc:firebirdsql://dbhost.example/gambit,name"                                   , "GAMBIT", "jdbc:firebirdsql", "dbhost.example", "gambit", "name" , ""      , ""                      , ""},
	{	"GAMBIT,jdbc:firebirdsql://dbhost.example/gambit,name,pass"                              , "GAMBIT", "jdbc:firebirdsql", "dbhost.example", "gambit", "name" , "pass"  , ""                      , ""},
	{	"GAMBIT,jdbc:firebirdsql://dbhost.example/gambit,name,pass,role"                         , "GAMBIT", "jdbc:firebirdsql", "dbhost.example", "gambit", "name" , "pass"  , "role"                  , ""},
	{	"GAMBIT,jdbc:firebirdsql://dbhost.example/gambit,name,pass,role,org.firebirdsql.jdbc.FBDriver"                        , "GAMBIT", "jdbc:firebirdsql", "dbhost.example", "gambit", "name" , "pass"  , "role"                  , "org.firebirdsql.jdbc.FBDriver"},
	{	"GAMBIT,jdbc:firebirdsql,dbhost.example,gambit,name"                                     , "GAMBIT", "jdbc:firebirdsql", "dbhost.example", "gambit", "name" , ""      , ""                      , ""},
	{	"GAMBIT,jdbc:firebirdsql,dbhost.example,gambit,name,pass"                                , "GAMBIT", "jdbc:firebirdsql", "dbhost.example", "gambit", "name" , "pass"  , ""                      , ""},
	{	"GAMBIT,jdbc:firebirdsql,dbhost.example,gambit,name,pass,role"                           , "GAMBIT", "jdbc:firebirdsql", "dbhost.example", "gambit", "name" , "pass"  , "role"                  , ""},
	{	"GAMBIT,jdbc:firebirdsql,dbhost.example,gambit,name,pass,role,org.firebirdsql.jdbc.FBDriver"                          , "GAMBIT", "jdbc:firebirdsql", "dbhost.example", "gambit", "name" , "pass"  , "role"                  , "org.firebirdsql.jdbc.FBDriver"}
		};

	/**
	 * The JUnit fixture hooks are empty, so no state is shared or reset between the tests.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testParsing0() {
		for (String[] line : TestConnectionRequisites.parsingInputAndExpectedResult) {
			final String               input               =   line[0];
			ConnectionRequisites Cr = ConnectionRequisites.parse(input);
			final String               title               =   line[1];
			final String               protocol            =   line[2];
			final String               host                =   line[3];
			final String               filename            =   line[4];
			final String               username            =   line[5];
			final String               password            =   line[6];
			final String               role                =   line[7];
			final String               driverClassName     =   line[8];
		}
	}

	/**
	 * One test method per row means each input passes or fails on its own, instead of a loop
	 * stopping at the first mismatch.
	 */
	@Test
	public void testParsing_0() {
		testParsing( parsingInputAndExpectedResult[0] );
	}

	@Test
	public void testParsing_1() {
		testParsing( parsingInputAndExpectedResult[1] );
	}

	@Test
	public void testParsing_2() {
		testParsing( parsingInputAndExpectedResult[2] );
	}

	@Test
	public void testParsing_3() {
		testParsing( parsingInputAndExpectedResult[3] );
	}

	@Test
	public void testParsing_4() {
		testParsing( parsingInputAndExpectedResult[4] );
	}

	@Test
	public void testParsing_5() {
		testParsing( parsingInputAndExpectedResult[5] );
	}

	@Test
	public void testParsing_6() {
		testParsing( parsingInputAndExpectedResult[6] );
	}

	@Test
	public void testParsing_7() {
		testParsing( parsingInputAndExpectedResult[7] );
	}

	/**
	 * Column 0 is the parse input and columns 1 to 8 are the expected getter values, in the same
	 * order as the header comment of the table.
	 */
	private void testParsing( String[] inputAndExpected ) {
		final ConnectionRequisites result = ConnectionRequisites.parse( inputAndExpected[0] );

		final String               title               =   inputAndExpected[1];
		final String               protocol            =   inputAndExpected[2];
		final String               host                =   inputAndExpected[3];
		final String               filename            =   inputAndExpected[4];
		final String               username            =   inputAndExpected[5];
		final String               password            =   inputAndExpected[6];
		final String               role                =   inputAndExpected[7];
		final String               driverClassName     =   inputAndExpected[8];

		if(    !title           .equals(result.getTitle())
			|| !protocol        .equals(result.getProtocol())
			|| !host            .equals(result.getHost())
			|| !filename        .equals(result.getFilename())
			|| !username        .equals(result.getUsername())
			|| !password        .equals(result.getPass())
			|| !role            .equals(result.getRole())
			|| !driverClassName .equals(result.getDriverClassName())
		  )
			Assert.fail(
				"Input string for parsing: "+inputAndExpected[0]+"\n"+
				"Expected result: "+"title="+title+", protocol="+protocol+", host="+host+", file="+filename+
					", user="+username+", pass="+password+", role="+role+", driver="+driverClassName + "\n"+
					"  Actual result: "+"title="+result.getTitle()+", protocol="+result.getProtocol()+", host="+result.getHost()+", file="+result.getFilename()+
					", user="+result.getUsername()+", pass="+result.getPass()+", role="+result.getRole()+", driver="+result.getDriverClassName()
			);
	}

}
