/*
 * Parses version strings of up to three dot-separated numbers, where the last number may carry a
 * 'b' beta suffix and beta number, and compares parsed versions. getVersion is the only way to
 * build one.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.format.StrUtil;

public class Version {
	private Version(){}
	private String	versionString;
	private int[]	numbers=new int[3];
	private int	qtyOfGroups;
	private boolean	betaVersion;
	private int	betaNumber;
	public String getString() {
		return versionString; }
	public int getMajorNumber() {
		return numbers[0]; }
	public int getMinorNumber() {
		return numbers[1]; }
	public int getBuildNumber() {
		return numbers[2]; }
	public int getQtyOfGroups() {
		return qtyOfGroups; }
	public boolean isBetaVersion() {
		return betaVersion; }
	public int getBetaNumber() {
		return betaNumber; }
	public boolean before(final Object obj) {
		if(compare(obj)<0)
			return true;
		return false;
	}
	public boolean equiv(final Object obj) {
		if(compare(obj)==0)
			return true;
		return false;
	}
	/**
	 * Compares the shared groups pairwise, then the longer list wins, so 1.2.0 ranks after 1.2. At
	 * equal length a release ranks after any beta, and betas order by beta number, so 1.2b1 <
	 * 1.2b2 < 1.2.
	 */
	public int compare(final Object obj) {
		if(obj == null) throw new IllegalArgumentException("obj is null");
		if(!(obj instanceof Version)) throw new IllegalArgumentException("obj is not instance of class Version");
		Version version=(Version)obj;
		final int minNumberOfGroups=Math.min(qtyOfGroups,version.qtyOfGroups);
		for(int i=0;i<minNumberOfGroups;i++) {
			if(numbers[i]>(version.numbers)[i])
				return 1;
			else if(numbers[i]<(version.numbers)[i]) return -1;
		}
		if(qtyOfGroups>version.qtyOfGroups) return 1;
		else if(qtyOfGroups>=version.qtyOfGroups) {
			if(!betaVersion) {
				if(!version.betaVersion)	return 0;
				else				return 1; 
			} else { 
				if(!version.betaVersion)	return -1;
				else {
					if(betaNumber<version.betaNumber) return -1;
					if(betaNumber>version.betaNumber) return 1;
					return 0;
				}
			} 
		} else return -1;
	} 
	/**
	 * Trace for "1.2b3": group 1, then the tail "2b3" gives number 2, the beta flag and beta
	 * number 3, for two groups. Blank input yields a Version with no groups and a null string;
	 * more than three groups or a non-digit group yields null.
	 */
	public static Version getVersion(String string) {
		Version version= new Version();
		int fr,to;
		int groupIndex= 0;
		string=string.trim();
		if(string.length()==0) return version;
		for(fr=0;fr<string.length()&&groupIndex!=version.numbers.length;fr=to+1) {
			if((to=string.indexOf('.',fr))==fr) {
				break;
			}
			if(to<0) to=string.length();
			if(to>=string.length()) {	// The end (irregular tail).
				if(StrUtil.isOnlyDigits(string.substring(fr,to))) {
					version.numbers[groupIndex++]= Integer.parseInt(string.substring(fr,to));
					fr=to;
				}
				else {
					// A tail such as "2b" is accepted as a beta with beta number 0; a tail that
					// starts with 'b' or has non-digits before it stops parsing.
					if((to=string.indexOf('b',fr))==fr||to<0||!StrUtil.isOnlyDigits(string.substring(fr,to))) {
						break;
					} else {
						version.numbers[groupIndex++]= Integer.parseInt(string.substring(fr,to));
						version.betaVersion=true;
						if(to==string.length()-1) fr=string.length();
						else {
							if(StrUtil.isOnlyDigits(string.substring(to+1))) {
								version.betaNumber=Integer.parseInt(string.substring(to+1));
								fr=string.length();
							} else {
								break;
							}
						}
					}
				}
				break;
			}
			if(!StrUtil.isOnlyDigits(string.substring(fr,to))) {
				break;
			}
			version.numbers[groupIndex++]= Integer.parseInt(string.substring(fr,to));
		}
		// Only a fully consumed string is accepted; any earlier break leaves fr short of the end,
		// and the result is null.
		if(fr>=string.length()) {
			version.versionString= string;
			version.qtyOfGroups= groupIndex;
		}
		else 
			version=null;
		return version;
	}
}
