/*
 * Builds a fixed lookup table from VTS routine names to VTSMethod entries, each tagging the
 * routine with an OntProperty access kind and a field position. The constructor registers 35
 * upper-case names once, and callers then resolve a routine name through getVTSMethod. Five
 * entries are READ, four UPDATE, two CREATE, one DELETE and the remaining 23 ACCESSES. Every entry
 * uses field position 1 except VTSFREAD, which uses 2.
 */
package com.midadex.lang.cobol.core;

import com.midadex.framework.constants.OntProperty;

import java.util.HashMap;

public class VTSMethods {

	/**
	 * Keyed by exact routine name; HashMap lookups are case-sensitive, so a caller's name must
	 * match the upper-case spelling used below.
	 */
	private final HashMap<String, VTSMethod> _mapVTSModule = new HashMap<String, VTSMethod>();
	
	/**
	 * Fills the table once per instance; the map is private and only read by getVTSMethod
	 * afterwards, so nothing changes it after construction.
	 */
	public VTSMethods() {
		{
			final String name = "VTSFTRON";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"schaltet fuer VTSFCP-Funktionen den SYSLST-Trace ein im Monitor interaktiv : MSG pp,DATA=TRON ueber Batch-Job-JCL: // SETPARM VTSFLOG=Y VTSFTRAL Trace-ALL druckt auch die Satzinhalte hexadezimal aus im Monitor interaktiv : MSG pp,DATA=TRAL ueber Batch-Job-JCL: // SETPARM VTSFLOG=A" );
			_mapVTSModule.put( name,m );
		}
		{
			final String name = "VTSFTROF";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"schaltet fuer VTSFCP-Funktionen den SYSLST-Trace aus im Monitor interaktiv : MSG pp,DATA=TROF" );
			_mapVTSModule.put( name, m );
		}	
		{
			final String name = "VTSFENA";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				" erlaubt (enables) fuer PSAM/VSAM-Datei den Zugriff" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFDISA";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				" sperrt (disables + closes, if open) PSAM/VSAM-File" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFOPEN";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				" Open a PSAM/VSAM-File" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFCLOS";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				" Close a PSAM/VSAM-File" );
			_mapVTSModule.put( name, m );			
		}
		{
			final String name = "VTSFREAD";
			// VTSFREAD is the only entry with field position 2, and one of five marked READ; the
			// others are VTSFSZRN, VTSFLAST, VTSFGET and VTSFRNXT.
			final VTSMethod m = new VTSMethod( name,2,OntProperty.READ,
				"liest einen PSAM/VSAM-Datei-Satz ueber einen Schluessel" );
			_mapVTSModule.put( name, m );		
		}
		{
			final String name = "VTSFRWRT";
			// UPDATE is used by VTSFRWRT, VTSFUPD, VTSFPUT and VTSFWNXT.
			final VTSMethod m = new VTSMethod( name,1,OntProperty.UPDATE,
				" REWRITE-Funktion: schreibt den ver\u00e4nderten Satz zuru\u0308ck" );
			_mapVTSModule.put( name, m );		
		}
		{
			final String name = "VTSFUPD";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.UPDATE,
				"wie VTSFRWRT, nur ist ein VTSFREAD nicht n\u00f6tig !" );
			_mapVTSModule.put( name, m );		
		}
		{
			final String name = "VTSFADD";
			// VTSFADD and VTSFNKEY are the two CREATE entries and share the same description text.
			final VTSMethod m = new VTSMethod( name,1,OntProperty.CREATE,
				" add a new PSAM/VSAM-File-Record (write new Key)" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFNKEY";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.CREATE,
				" add a new PSAM/VSAM-File-Record (write new Key)" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFDEL";
			// VTSFDEL is the only entry marked DELETE.
			final VTSMethod m = new VTSMethod( name,1,OntProperty.DELETE,
				"delete a VSAM-File-Record (via Key)" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFSBOF";
			// This and the other positioning entries through VTSFSBWD carry ACCESSES, as do the
			// trace, enable, disable, open and close entries above.
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"set a PSAM/VSAM-File seq. FWD - Mode to Begin of File" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFSEOF";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"set a PSAM/VSAM-File up to the End of File - Position" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFSETL";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"setup a PSAM/VSAM-File seq. FWD - Mode for a KEY GE" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFSFWD";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"setup a PSAM/VSAM-File seq. FWD - Mode for a KEY GE" );
			_mapVTSModule.put( name, m );			
		}
		{
			final String name = "VTSFSBWD";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"setup a VSAM-File seq. BWD \u2013 Mode for a Full-KEY Equal" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFRBWD";
			// VTSFRBWD and the three PSAM modifier entries after it are tagged ACCESSES, while
			// VTSFSZRN after them is tagged READ.
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"read next record sequential backward (VSAM-Only !!!)" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFSQRN";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				" PSAM: set Modifier 'Q' and read next Record" );
			_mapVTSModule.put( name, m );			
		}
		{
			final String name = "VTSFSNRN";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				" PSAM: set Modifier 'N' and read next Record forward" );
			_mapVTSModule.put( name, m );			
		}
		{
			final String name = "VTSFSDRN";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				" PSAM: set Modifier 'D' and read next Record backward" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFSZRN";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.READ,
				" PSAM: set Modifier 'Z' and read last Record" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFLAST";
			// VTSFLAST repeats the VTSFSZRN description and READ tagging, so both names resolve to
			// equivalent entries.
			final VTSMethod m = new VTSMethod( name,1,OntProperty.READ,
				" PSAM: set Modifier 'Z' and read last Record" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFGET";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.READ,
				"read next sequential PSAM/VSAM-File-Record" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFRNXT";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.READ,
				"read next sequential PSAM/VSAM-File-Record" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFPUT";
			// VTSFPUT and VTSFWNXT share one description and are both UPDATE.
			final VTSMethod m = new VTSMethod( name,1,OntProperty.UPDATE,
				"rewrite sequential PSAM/VSAM-File-Record" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFWNXT";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.UPDATE,
				"rewrite sequential PSAM/VSAM-File-Record" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFESTL";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"ESETL for a PSAM-File | ENDREQ for a VSAM-File" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFNEWF";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"resets a PSAM/VSAM-File for NEW loading records" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFORST";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"resets a PSAM/VSAM-File for NEW loading records" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFLOAD";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				" set ISAM/PSAM-File Load new File - Mode (SETFL)" );
			_mapVTSModule.put( name, m );		
		}
		{
			final String name = "VTSFEOFL";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"set ISAM/PSAM-File End of File-Load-Mode (ENDFL)" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSFSTAT";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				" druckt die Dateiaktionsstatistik auf SYSLST" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSTCOPY";
			// VTSTCOPY and VTSTFIND are registered as ACCESSES with field position 1.
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"UNKONWN" );
			_mapVTSModule.put( name, m );
		}
		{
			final String name = "VTSTFIND";
			final VTSMethod m = new VTSMethod( name,1,OntProperty.ACCESSES,
				"UNKONWN" );
			_mapVTSModule.put( name, m );
		}
		
	}
	
	/**
	 * Returns the entry for an exact name match, or null for any name not registered above, so
	 * callers must handle null for routines outside this table.
	 */
	public VTSMethod getVTSMethod( final String name ) {
		return _mapVTSModule.get( name );
	}
	
}
