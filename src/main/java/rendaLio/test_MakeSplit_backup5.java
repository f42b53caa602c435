/*
 * Splits a state's precincts into a fixed number of contiguous districts by recursive bisection
 * and keeps the best plans on disk. loadData fills parallel lists indexed by precinct number from
 * three tab-separated files. partition then repeatedly cuts a region in two with
 * growRegionByCounty or growRegion, scores each cut with BorderWeight plus population deviation,
 * and hands the final assignment to output. output scores the whole plan with CutWeight and keeps
 * a bounded set of plan folders with the lowest scores. main runs this in an endless loop, and
 * loadData must run before each partition call because the per-precinct lists are shared instance
 * state.
 */
package rendaLio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

@SuppressWarnings({"unchecked","rawtypes"})
public class test_MakeSplit_backup5 {

	// Maximum number of plan folders kept in the output folder; main reads it from column 3 of a
	// randomly chosen line of s.txt.
	private int requiredFolders;
	// Parallel per-precinct lists: index k holds the data for precinct k, and loadData puts null
	// at index 0 so precinct numbers start at 1, which is why loops over them start at 1 and 0 can
	// serve as a "none" marker.
	private ArrayList populations=new ArrayList(), counties = new ArrayList(), ids = new ArrayList();
	private ArrayList distinctCounties = new ArrayList(), spareList=new ArrayList();
	// countyCounts maps a county to its precinct count, districtsByCounty maps a county to its
	// precinct numbers, and pairWeights maps the key "a_b" to the weight of the border between
	// precincts a and b, as read from the lengths file.
	private HashMap countyCounts = new HashMap(), spareMap=new HashMap(), districtsByCounty = new HashMap(), pairWeights = new HashMap();
	// neighbors.get(k) is the list of precinct numbers touching precinct k; every growth,
	// connectivity and border computation walks this list.
	private ArrayList neighbors=new ArrayList(), minLats=new ArrayList(), maxLats=new ArrayList(), minLons=new ArrayList(), maxLons=new ArrayList();
	private File currentFile;
	// Column separator for every line parsed here, also used between the columns of the printed
	// statistics.
	private char separator='\t';
	

	// splitTargets.get(k) is how many districts region k must still become, and splits.get(k)
	// holds its precincts. A region with target t>1 is cut into a piece for floor(t/2) districts,
	// kept at index k, and a piece for the rest, appended as a new index; for 105 that is 52 and
	// 53. When every target is 1 there are exactly partitions regions, and the assignment map is
	// written out. If a region can't be cut, the method returns without writing anything.
	private void partition(int partitions, File simfol){
		System.out.println("Starting PART 1...");
		int popsum=0,c,p;
		double synpd, pDp, l0pd;
		double idealDistrictPop, smallInterval;
		int minByDistrict, maxByDistrict;

		long milli01;
		milli01=(new Date()).getTime();
		HashMap assignment=new HashMap();
		ArrayList dowl=new ArrayList();
		ArrayList splitTargets=new ArrayList();
		ArrayList d1;
		// Precinct numbers start at 1; dowl becomes the whole state as one region, and its copy d1
		// keeps the precinct order used later for the output file.
		for(p=1;p<populations.size();p++){
			popsum+=(Integer)populations.get(p);
			dowl.add(p);
		}
		System.out.println("STATEWIDE pop: " + popsum);
		// Example: 4,800,000 people and 105 partitions give an ideal of about 45714.3 per
		// district.
		idealDistrictPop=new Double(popsum)/new Double(partitions);
		System.out.println("IdealDistrictPop: "+idealDistrictPop);
		d1=(ArrayList)dowl.clone();
		HashMap splits=new HashMap();
		splits.put(1, dowl);
		int[] populationTotals=new int[partitions+1];
		populationTotals[1]=popsum;
		for(c=2;c<=partitions;c++)
			populationTotals[c]=0;
		// Index 0 is a placeholder so region numbers match list indices; region 1 starts with the
		// full target.
		splitTargets.add(0);
		splitTargets.add(partitions);
		for(c=1;c<populations.size();c++){
			assignment.put(c, 1);
		}
		splits.put(1, (ArrayList)dowl.clone());
		int l0=1;
		while(l0<=partitions){ //go through existing regions; a region that was just split is visited again
			System.out.println("round: "+l0);
			if((Integer)splitTargets.get(l0)>1){
				// l0a = floor(target/2) districts go to the kept piece and l0rehw gets the
				// remainder; synpd is that share of the region's population, e.g. target 105 on
				// 1,000,000 people gives 52/105 of it, about 495238.
				int l0a=new Double(Math.floor(new Double((Integer)splitTargets.get(l0))/new Double(2))).intValue();
				int l0rehw=(Integer)splitTargets.get(l0)-l0a;
				ArrayList d1_rat0=(ArrayList)((ArrayList)splits.get(l0)).clone();
				l0pd=new Double(l0a)/new Double((Integer)splitTargets.get(l0));
				synpd=l0pd*new Double(sumPopulation(d1_rat0, populations));
			
				int c4s=1,tries=0,c4ss=0;
				double c4sdelmin=new Double(9999999);
				ArrayList split, bestSplit=null;
				double c3,c2,c4,d12=new Double(999999);
				ArrayList d1d, d2d;
				int d3p;
				// Each try grows a random piece; the first 1000 tries use county-aware growth, and
				// if no split has been kept by try 1001 the method switches to plain growth. The
				// loop ends at the sixth successful split, or once more than 1050 tries passed
				// with none, because the condition stays true while c4ss is nonzero.
				do{
					tries+=1;
					if(tries==1001 && bestSplit==null){
						System.out.println(" 1000 unsuccessful tries...STAGE 2:");
						c4s=2;
					}
					if(c4s==1){
							split=growRegionByCounty(synpd,(ArrayList)d1_rat0.clone());
					}else{
							split=growRegion(synpd,(ArrayList)d1_rat0.clone());
					} 
					if(split!=null){
						c4ss+=1;
						d1d=(ArrayList)split.get(0);
						d2d=(ArrayList)split.get(1);
						d3p=(Integer)split.get(2);
							c2=BorderWeight(d1d,d2d,neighbors);
							c3=Math.abs(d3p-synpd);
							// Score is the border weight between the two pieces, plus the
							// population deviation only when that exceeds 100 people; for example
							// border 40 with deviation 250 scores 290, while a deviation of 80
							// adds nothing. Ties prefer the smaller deviation.
							c4=c2; if(c3>new Double(100)){c4+=c3;}
		                    //grab the best result also
							if (c4<c4sdelmin || ((c4==c4sdelmin) && c3<d12)){
								bestSplit=(ArrayList)split.clone();
								c4sdelmin=c4;
								d12=c3;
							}
		           System.out.println(" OUTCOME: stage: "+c4s+" dpcts: "+d1d.size()+" pop: "+d3p+" target: "+synpd+" popdev: "+c3+" compactness: "+c2+" score: "+c4+" tries: "+tries);
						if(c4ss>5) break;
					}
				} while(tries<=1050 || c4ss!=0);
				// Reached only when no split succeeded; the whole plan is abandoned and nothing is
				// written.
				if(c4ss<=5){
					return;
				}
					d1d=(ArrayList)bestSplit.get(0);
					d2d=(ArrayList)bestSplit.get(1);
					d3p=(Integer)bestSplit.get(2);
					//c4sdelmin is the best score, d12=popdev
				for(int g2=0;g2<d1_rat0.size();g2++){
					c=(Integer)d1_rat0.get(g2);
					int assv;
						if(d1d.contains(c)){
							assv=l0;
						}else{
							assv=splitTargets.size();
						}
					assignment.put(c, assv);
				}
					
				int pDc=sumPopulation(d1d,populations);
				int p2=sumPopulation(d2d,populations);
					pDp=new Double(pDc)/new Double((pDc+p2));
					System.out.println("part1prop target: "+l0pd+separator+" Actual target: "+pDp+separator+"Deviation: "+(pDc-synpd));
					System.out.println("FINAL CHOSEN SPLIT: pop: "+d3p+" target: "+synpd+" Deviation: "+(pDc-synpd)+" Compactness: "+BorderWeight(d1d,d2d,neighbors));

		            // Both map entries must be written before splitTargets.add, because the new
		            // region's index is the list size before that add.
		            splits.put(l0, (ArrayList)d1d.clone()); //recall that d1_rat0=old list, d1d=first subset, d2d=second subset
		            splits.put(splitTargets.size(), (ArrayList)d2d.clone());
						splitTargets.set(l0, l0a);
						splitTargets.add(l0rehw);
			} else {
				l0++;
			}
			System.out.println(splitTargets);
		} //end-of-loop
		System.out.println("Preliminary Population Calculations");
		double[] devstats = new double[partitions+1];
		maxByDistrict=0;
		minByDistrict=999999999;
		// Recomputes each district's population from its final precinct list and tracks the
		// smallest and largest; the third printed column is the percentage of the ideal.
		for(int c0=1;c0<=partitions;c0++){
			populationTotals[c0]=sumPopulation((ArrayList)splits.get(c0), populations);
			if(populationTotals[c0]<minByDistrict){
				minByDistrict=populationTotals[c0];
			}
			if(populationTotals[c0]>maxByDistrict){
				maxByDistrict=populationTotals[c0];
			}
			devstats[c0] = new Double(populationTotals[c0])-idealDistrictPop;
			System.out.println(Integer.toString(c0)+separator+Integer.toString(populationTotals[c0])+separator+Double.toString(100*populationTotals[c0]/idealDistrictPop)+separator+Double.toString(devstats[c0]));
		}
		// The larger distance of the two extremes from the ideal, e.g. min 45000 and max 46500
		// against 45714.3 give 785.7.
		smallInterval = Math.max(Math.abs(maxByDistrict-idealDistrictPop), Math.abs(minByDistrict-idealDistrictPop));
		System.out.println("low: "+minByDistrict+separator+"high: "+maxByDistrict+separator+"maxdev: "+smallInterval);
		output(d1, assignment, simfol);
	}
	
	// Grows a connected piece from a random seed until its population reaches pt, then moves
	// single border precincts back and forth for up to 199 steps to approach pt. Returns [piece,
	// remainder, piece population], or null when the frontier runs dry or the remainder ends
	// disconnected. The passed list is consumed as the remainder, so the caller passes a copy.
	private ArrayList growRegion(double pt,ArrayList unassigned){
		int c,n,c1,mm,low;
		Random sg=new Random();
		int cp=0;
		double d1dev, mindeviation;
		ArrayList outarray;
			ArrayList unassigned_orig=(ArrayList)unassigned.clone();
			ArrayList d1=new ArrayList();
			//fill out all of the summaries for the first contiguous unit
			d1.clear();
			int c01 = (Integer)unassigned.get(sg.nextInt(unassigned.size()));
			d1.add(c01);
			cp += (Integer)populations.get(c01);
			unassigned.remove(Integer.valueOf(c01));
			ArrayList d2=new ArrayList();
			d2.clear();
		ArrayList l=(ArrayList)neighbors.get(c01);
		//keep a list of neighbors of the first unit
		for(mm=0;mm<l.size();mm++){
			c1=(Integer)l.get(mm);
			if(unassigned.contains(c1)){
				d2.add(c1);
			}
		}
			// The frontier is taken in first-in order; a precinct whose removal would split the
			// remainder is dropped from the frontier but can be re-added later through another
			// grown neighbor.
			while(cp<pt){
				if(d2.size()==0){
					return null;
				}
				c=(Integer)d2.get(0); //get the first element of the frontier
				d2.remove(Integer.valueOf(c));
				ArrayList unassigned_dup=(ArrayList)unassigned.clone();
				unassigned_dup.remove(Integer.valueOf(c));
				//only grow if the remainder stays contiguous
				if(isConnected(unassigned_dup,neighbors)){
					d1.add(Integer.valueOf(c));
					cp+=(Integer)populations.get(c);
					unassigned.remove(Integer.valueOf(c));
					l=(ArrayList)neighbors.get(c);
				//add neighbors on the territory edge after growing "c"	
					for(n=0;n<l.size();n++){
						c1=(Integer)l.get(n);
						if(unassigned.contains(c1) && !d2.contains(c1)){
							d2.add(Integer.valueOf(c1));
						}
					}
				}
			} //end of while loop
			if(!isConnected(unassigned,neighbors)){
				return null;
			}
			// The piece and remainder sizes must add up to the input size; the process exits
			// otherwise.
			if(d1.size() + unassigned.size() != unassigned_orig.size()){
				System.out.println("VERY BAD - d1.size(): " + d1.size() + " unassigned.size(): " + unassigned.size() + " unassigned_orig.size(): " + unassigned_orig.size());
				System.exit(0);
			}
			outarray=new ArrayList();
			outarray.add((ArrayList)d1.clone()); 
			outarray.add((ArrayList)unassigned.clone());
			outarray.add(Integer.valueOf(cp));
		      int counter = 1;
			//mindeviation is difference between current region pop and target pop
		      mindeviation = Math.abs(pt-cp);
		  // Within 100 people of the target the first result is accepted without rebalancing.
		  if(mindeviation < new Double(100)){
				return outarray;
			}
		      // Each step picks one random border precinct: out of the piece when it is over
		      // target, into it when under. A move is made only if the side losing the precinct
		      // stays connected; when the chosen border precinct fails that test the step moves
		      // nothing but still counts.
		      while (counter < 200) {
		        if (cp > pt) {
					//give a border precinct of the region back to the remainder
					ArrayList candidates=(ArrayList)d1.clone();
		            while(true){
						if(candidates.size()==0){
							return outarray;
						}
					  low=(Integer)candidates.get(sg.nextInt(candidates.size()));
					  candidates.remove(Integer.valueOf(low));
					  boolean goodBorder=false;
					  l=(ArrayList)neighbors.get(low);
					  for (int ii = 0; ii < l.size(); ii++) {
						  if (unassigned.contains(l.get(ii))) {
							  goodBorder = true;
							  break;
						  }
					  }
					  if(goodBorder){
						  ArrayList d1_temp1=(ArrayList)d1.clone();
						  d1_temp1.remove(Integer.valueOf(low));
						  if(isConnected(d1_temp1,neighbors)){
							  unassigned.add(Integer.valueOf(low));
							  cp-=(Integer)populations.get(low);
							  d1.remove(Integer.valueOf(low));
						  }
						  break;
					  }
					}
		        } else {
					//take a border precinct of the remainder into the region
					ArrayList candidates=(ArrayList)unassigned.clone();
		            while(true){
						if(candidates.size()==0){
							return outarray;
						}
					  low=(Integer)candidates.get(sg.nextInt(candidates.size()));
					  candidates.remove(Integer.valueOf(low));
					  boolean goodBorder=false;
					  l=(ArrayList)neighbors.get(low);
					  for (int ii = 0; ii < l.size(); ii++) {
						  if (d1.contains(l.get(ii))) {
							  goodBorder = true;
							  break;
						  }
					  }
					  if(goodBorder){
						  ArrayList unassigned_temp1=(ArrayList)unassigned.clone();
						  unassigned_temp1.remove(Integer.valueOf(low));
						  if(isConnected(unassigned_temp1,neighbors)){
							  d1.add(Integer.valueOf(low));
							  cp+=(Integer)populations.get(low);
							  unassigned.remove(Integer.valueOf(low));
						  }
						  break;
					  }
					}
		        }
				d1dev = Math.abs(pt-cp);
		        counter++;
		        // Only strict improvements replace outarray, so the returned result is the best
		        // seen, not the last state; e.g. target 50000 with the piece going 50600, 49900,
		        // 50050 keeps 50050.
		        if(d1dev < mindeviation){
					outarray.clear();
					outarray.add((ArrayList)d1.clone()); 
					outarray.add((ArrayList)unassigned.clone());
					outarray.add(Integer.valueOf(cp));
					mindeviation = d1dev;
					if(d1.size() + unassigned.size() != unassigned_orig.size()){
						System.out.println("PROBLEM - d1.size(): " + d1.size() + " unassigned.size(): " + unassigned.size() + " unassigned_orig.size(): " + unassigned_orig.size());
						System.exit(0);
					}
				}
		      }
	      return outarray;
	}

	
	// Same contract as growRegion, but growth prefers frontier precincts in counties the piece
	// already touches and does no per-step contiguity check, relying on one check of the remainder
	// afterwards. Rebalancing moves only precincts of the last county the piece entered, so the
	// cut follows county lines except inside that county.
	private ArrayList growRegionByCounty(double pt,ArrayList unassigned){
		int c,n,c1,mm,c3,low;
		Random sg=new Random();
		int cp=0;
		double d1dev, mindeviation;
		ArrayList d1=new ArrayList(),d2=new ArrayList(),d3=new ArrayList(),outarray,unassigned_orig,ss_pl;
			unassigned_orig=(ArrayList)unassigned.clone();
			//fill out all of the summaries for the first contiguous unit
			d1.clear();
			int c01 = (Integer)unassigned.get(sg.nextInt(unassigned.size()));
			d1.add(c01);
			cp += (Integer)populations.get(c01);
			unassigned.remove(Integer.valueOf(c01));
			d3.add((Integer)counties.get(c01));
			int lastcounty=0;
		d2.clear();
		ArrayList l=(ArrayList)neighbors.get(c01);
		//keep a list of neighbors of the first unit
		for(mm=0;mm<l.size();mm++){
			c1=(Integer)l.get(mm);
			if(unassigned.contains(c1)){
				d2.add(c1);
			}
		}
			while(cp<pt){
				//prefer a frontier precinct in a county the region already touches
				c3=0;
				ss_pl=(ArrayList)d2.clone();
				while(ss_pl.size()>0){
					c3=(Integer)ss_pl.get(0);
					if(d3.contains((Integer)counties.get(c3))){
						break;
					}else{
						c3=0;
						ss_pl.remove(0);
					} 
				}
				if(c3==0) c3=(Integer)d2.get(sg.nextInt(d2.size()));
				c=c3;
				if(d1.contains(c)) System.out.println("WARNING: pct: "+c+" d1: "+d1.toString());
				d1.add(Integer.valueOf(c));
				cp+=(Integer)populations.get(c);
				unassigned.remove(Integer.valueOf(c));
				d2.remove(Integer.valueOf(c));
				
				//sanity checks
				if(d1.contains(c) && unassigned.contains(c)){
					System.out.println("DOUBLE PROBLEM: pct: "+c+" d1: "+d1.toString()+" unassigned: "+unassigned.toString());
				}
				if (!unassigned_orig.contains(c)) System.out.println("FOREIGNER: "+c+" unassigned_orig: "+unassigned_orig.toString());
				c1=(Integer)counties.get(c);
				// lastcounty records the most recent county the piece newly entered; if growth
				// never leaves the seed's county it stays 0, and then only precincts coded with
				// county 0 become candidates below.
				if(!d3.contains(c1)){
					 d3.add(Integer.valueOf(c1));
					 lastcounty=c1;
				}
				l=(ArrayList)neighbors.get(c);
			//add neighbors on the territory edge after growing "c"	
				for(n=0;n<l.size();n++){
					c1=(Integer)l.get(n);
					if(unassigned.contains(c1) && !d2.contains(c1)){
						d2.add(Integer.valueOf(c1));
					}
				}
			} //end of while loop
		
			//If the leftover region is discontinuous, end attempt now...  THIS INSURES THE REMAINDER IS CONTIGUOUS!!!
			if(!isConnected(unassigned,neighbors)){
				return null;
			}
			//precincts of the last county entered are the candidates for rebalancing
			d2=new ArrayList();
			for(int i=0;i<unassigned_orig.size();i++){
				c=(Integer)unassigned_orig.get(i); 
				if((Integer)counties.get(c)==lastcounty){
					d2.add(Integer.valueOf(c));
				}
			}
			//again, sanity checking
			if(d1.size() + unassigned.size() != unassigned_orig.size()){
				System.out.println("VERY BAD - d1.size(): " + d1.size() + " unassigned.size(): " + unassigned.size() + " unassigned_orig.size(): " + unassigned_orig.size());
				System.exit(0);
			}
		  //sanity checking end
			outarray=new ArrayList();
			outarray.add((ArrayList)d1.clone()); 
			outarray.add((ArrayList)unassigned.clone());
			outarray.add(Integer.valueOf(cp));
		      int counter = 1;
			//mindeviation is difference between current region pop and target pop
		      mindeviation = Math.abs(pt-cp);
		  if(mindeviation < new Double(100)){
				return outarray;
			}
		      // Stops after 199 steps or when there are no candidates; a step returns the current
		      // best when every candidate was tried without finding a border precinct on the
		      // needed side.
		      while (d2.size()>0 && counter < 200) {
		        if (cp > pt) {
					//give a border precinct of the region back to the remainder
					ArrayList candidates=(ArrayList)d2.clone();
		            while(true){
						if(candidates.size()==0){
							return outarray;
						}
					  low=(Integer)candidates.get(sg.nextInt(candidates.size()));
					  candidates.remove(Integer.valueOf(low));
					  if(d1.contains(low)){
						  boolean goodBorder=false;
						  l=(ArrayList)neighbors.get(low);
						  for (int ii = 0; ii < l.size(); ii++) {
							  if (unassigned.contains(l.get(ii))) {
								  goodBorder = true;
								  break;
							  }
						  }
						  if(goodBorder){
							  ArrayList d1_temp1=(ArrayList)d1.clone();
							  d1_temp1.remove(Integer.valueOf(low));
							  if(isConnected(d1_temp1,neighbors)){
								  unassigned.add(Integer.valueOf(low));
								  cp-=(Integer)populations.get(low);
								  d1.remove(Integer.valueOf(low));
							  }
							  break;
						  }
					  }
					}
		        } else {
					//take a border precinct of the remainder into the region
					ArrayList candidates=(ArrayList)d2.clone();
		            while(true){
						if(candidates.size()==0){
							return outarray;
						}
					  low=(Integer)candidates.get(sg.nextInt(candidates.size()));
					  candidates.remove(Integer.valueOf(low));
					  if(unassigned.contains(low)){
						  boolean goodBorder=false;
						  l=(ArrayList)neighbors.get(low);
						  for (int ii = 0; ii < l.size(); ii++) {
							  if (d1.contains(l.get(ii))) {
								  goodBorder = true;
								  break;
							  }
						  }
						  if(goodBorder){
							  ArrayList unassigned_temp1=(ArrayList)unassigned.clone();
							  unassigned_temp1.remove(Integer.valueOf(low));
							  if(isConnected(unassigned_temp1,neighbors)){
								  d1.add(Integer.valueOf(low));
								  cp+=(Integer)populations.get(low);
								  unassigned.remove(Integer.valueOf(low));
							  }
							  break;
						  }
					  }
					}
		        }
				d1dev = Math.abs(pt-cp);
		        counter++;
		        if(d1dev < mindeviation){
					outarray.clear();
					outarray.add((ArrayList)d1.clone()); 
					outarray.add((ArrayList)unassigned.clone());
					outarray.add(Integer.valueOf(cp));
					mindeviation = d1dev;
					if(d1.size() + unassigned.size() != unassigned_orig.size()){
						System.out.println("PROBLEM - d1.size(): " + d1.size() + " unassigned.size(): " + unassigned.size() + " unassigned_orig.size(): " + unassigned_orig.size());
						System.exit(0);
					}
				}
		      }
	      return outarray;
	}


	// Sums pairWeights over each neighbor pair with the first precinct in m and the second in
	// m_com, reading only the "a_b" key with a in m. partition logs this as compactness, so a
	// shorter shared boundary gives a lower score. A pair without a stored weight makes the
	// unboxing throw.
	private double BorderWeight(ArrayList m, ArrayList m_com, ArrayList neighborList){
		double returnvalue=new Double(0);
		int c1,c2,ee;
		String k2;
		for(ee=0;ee<m.size();ee++){
			c1=(Integer)m.get(ee);
			ArrayList neighbors_c1=(ArrayList)neighborList.get(c1);
			for(int i3=0; i3<neighbors_c1.size();i3++){
				c2=(Integer)neighbors_c1.get(i3);
				if(m_com.contains(c2)){
					k2=Integer.toString(c1)+"_"+Integer.toString(c2);
					returnvalue+=(Double)pairWeights.get(k2);
				}
			}
		}
		return returnvalue;
	}
	
	// Scores the plan with CutWeight and names its folder after the score divided by 10000 with
	// the leading "0." removed, e.g. 1234.5 becomes 0.12345 and the folder "12345". The folder set
	// holds at most requiredFolders plans with the lowest scores: a plan equal to a stored one is
	// skipped, a new plan is written only if there is room or a worse plan exists, and the worst
	// is deleted when the folder was already full.
	private void output(ArrayList dowl,HashMap assignment, File simfol){
		System.out.println("OUTPUT simfolder: "+simfol);
		double dbc_comp=CutWeight(dowl,assignment);
		File[] sfl=simfol.listFiles();
		String csnamenew="";
		double greatest=dbc_comp;
		for(int l1=0;l1<sfl.length;l1++){
			String smalldub=sfl[l1].getName();
			// Every entry in simfol must have a numeric name, the digits of its score divided by
			// 10000 (see below), or parsing throws.
			Double existing=Double.parseDouble((smalldub.contains(".")?"":"0.")+smalldub)*10000;
			//remember the existing folder with the largest score name
			if(existing > greatest){
				csnamenew=smalldub;
				greatest=existing;
			}
			//this plan is already stored
			if(Double.parseDouble((smalldub.contains(".")?"":"0.")+smalldub)==dbc_comp/10000){
				return;
			}
		}
		if(csnamenew.length()>0||sfl.length<this.requiredFolders){
			String ss2=Double.toString(dbc_comp/(new Double(10000)));

			//drop the first two characters "0." of the scaled score; from 10000 up keep it whole
			if(ss2.startsWith("0.")) ss2=ss2.substring(2,ss2.length());
			String districtAssigns;
			BufferedWriter asswriter=null;
			File finalFolder=new File(simfol,ss2);
			finalFolder.mkdir();
			System.out.println("finalsimfolder: " + finalFolder);
			File assFile=new File(finalFolder,"ass.txt");
			writeEmptyFile(assFile);
			// An empty file whose name is the unscaled score.
			File dcFile = (new File(finalFolder,Double.toString(dbc_comp)));
			writeEmptyFile(dcFile);
			// ass.txt gets one line per precinct, in the order of dowl, holding its district
			// number; the file is reopened in append mode for each line.
			for(int c=0;c<dowl.size();c++){
				districtAssigns=Integer.toString((Integer)assignment.get((Integer)dowl.get(c)));
				try {
					asswriter=new BufferedWriter(new FileWriter(assFile,true));
					asswriter.write(districtAssigns);
		    			asswriter.newLine();
					asswriter.close();
				} catch (IOException e) {
					System.out.println("An I/O exception has occurred");
					System.out.println("couldn't write to: " + assFile);
				}	
			}	
		}
		if(csnamenew.length()>0 && sfl.length >= this.requiredFolders){
			File fs1=new File(simfol,csnamenew);
			deleteRecursive(fs1);
		}
	}
		
	// Deletes children depth first, since File.delete can't remove a non-empty directory;
	// listFiles returns null for a plain file, which ends the recursion.
	private void deleteRecursive(File path){
		File[] files = path.listFiles();
		if(files!=null){
			for(File file:files){
				deleteRecursive(file);
			}
		}
		path.delete();
	}
		

	// Sums pairWeights for every neighbor pair whose two precincts lie in different districts,
	// visiting each precinct in distnumbers and each of its neighbors, so a pair listed in both
	// precincts' neighbor lists adds both directed weights. Every neighbor needs an entry in
	// districtAssignments, or unboxing null throws.
	private double CutWeight(ArrayList distnumbers, HashMap districtAssignments){
		double retdb=new Double(0);
		String key;
		for(int c21=0;c21<distnumbers.size();c21++){
			int outf=(Integer)distnumbers.get(c21);
			int thiscdist=(Integer)districtAssignments.get(Integer.valueOf(outf));
			ArrayList alternatecomp=(ArrayList)neighbors.get(outf);
			for(int outf1=0;outf1<alternatecomp.size();outf1++){
				int outg=(Integer)alternatecomp.get(outf1);
				int alternatecompdist=(Integer)districtAssignments.get(outg);
				if(alternatecompdist!=thiscdist){
					key=Integer.toString(outf)+"_"+Integer.toString(outg);
					retdb += (Double)pairWeights.get(key);
				}
			}
		}
		return retdb;
	}
	
	/**
	 * @param ap: a list of precinct identifiers 
	 * @param populations: an arraylist of the population for each precinct
	 */
	private static int sumPopulation(ArrayList ap,ArrayList populations){
		// Ids index populations directly; e.g. ids [3, 7] with populations 1200 and 800 give 2000.
		int sum=0;
		for(int ii=0;ii<ap.size();ii++){
			sum+=(Integer)populations.get((Integer)ap.get(ii));
		}
		return sum;
	}
	
	// Depth-first search from the first element, following neighbors only inside apl; apl is
	// connected when every element was reached, so the count of reached precincts is compared with
	// apl's size. An empty list counts as connected, and a duplicate in apl makes the counts
	// differ.
	private static boolean isConnected(ArrayList apl,ArrayList neighbors){
		boolean gc=true;
		if(apl.size()<=0){
			return true;
		}
		ArrayList dl=new ArrayList();
		ArrayList tl;
		int c=(Integer)apl.get(0); 
		dl.add(c);
		tl=(ArrayList)neighbors.get(c);
		ArrayList stack=new ArrayList();
		int pp1,pp2;
		for(int a=0;a<tl.size();a++){
			pp1=(Integer)tl.get(a);
			if(apl.contains(pp1)){
				stack.add(pp1);
			}
		}
		while(stack.size()>0){
			pp1=(Integer)stack.get(stack.size()-1);
			stack.remove(stack.size()-1);
			if(!dl.contains(pp1)){
				dl.add(pp1);
			}
			ArrayList tl2=(ArrayList)neighbors.get(pp1);
			for(int a=0;a<tl2.size();a++){
				pp2=(Integer)tl2.get(a);
				if(!stack.contains(pp2) && !dl.contains(pp2)){
					if(apl.contains(pp2)){
						stack.add(pp2);
					}
				}
			}
		}
		if(dl.size()!=apl.size()){
			gc=false;
		}
		return gc;
	}
			
	// Picks a random entry of the data folder, skips it unless it holds s.txt, then reads
	// requiredFolders from column 3 of a random line at index 2 or later, which needs s.txt to
	// have at least three lines. Data is then loaded from one fixed subfolder whatever entry was
	// picked, and partitioned into 105 districts under sim105.
	public static void main(String args[]){
		test_MakeSplit_backup5 xx=new test_MakeSplit_backup5();
		int failedAttempts = 0;
		Random r = new Random();
		File testMasterFile=new File("/home/user/Dropbox/");
		if(new File("C:/Research/Dropbox/").exists()){
			testMasterFile=new File("C:/Research/Dropbox/");
		}
		File dataFolder = new File(testMasterFile+"/FairVote4/");
		File[] masterFiles = dataFolder.listFiles();
		ArrayList stack;
		int matches=0;
		String temp;
		File final_folder;
		while(true){
			xx.currentFile = masterFiles[r.nextInt(masterFiles.length)];
			xx.currentFile=new File(testMasterFile+"/FairVote4/"+xx.currentFile.getName());
			File write_obtain_params=new File(xx.currentFile,"s.txt");
			if(write_obtain_params.exists()){
				stack=readLines(write_obtain_params);
				 matches=r.nextInt(stack.size()-2)+2;
				temp = xx.field(((String)stack.get(matches)),0); 
				xx.currentFile = new File(testMasterFile+"/FairVote4/AL"); 
				xx.requiredFolders=Integer.parseInt(xx.field(((String)stack.get(matches)),3));
			} else {
				continue;
			}
			temp="sim";
			temp+="105";
		final_folder=new File(xx.currentFile,temp);
			 final_folder.mkdir();
			File[] fff=final_folder.listFiles();
			// A full output folder is skipped up to ten times in a row; after that a run proceeds
			// anyway, and the counter resets only after a run.
			if(fff.length>=xx.requiredFolders && failedAttempts<10){
				failedAttempts +=1;
				continue;
			}
				xx.loadData(xx.currentFile);
		xx.partition(105,final_folder); 
		 failedAttempts=0;
		}
	}
	
	// Returns all lines of the file; a read error is swallowed and the lines read so far, possibly
	// none, are returned.
	private static ArrayList readLines(File filename){
		ArrayList returnVal=new ArrayList();
		try (BufferedReader bufferedReader = new BufferedReader(new FileReader(filename))) {
			String line;
			while ((line=bufferedReader.readLine())!=null){
				returnVal.add(line);
			}
		} catch(IOException e){
		}
		return returnVal;
	}
	
	// Returns field ii, counted from 0, of a separator-delimited line with double quotes dropped,
	// or an empty string when the line has fewer fields; e.g. field 1 of a\t"b"\tc is b.
	private String field(String s,int ii){
		String returnVal="";
		int c=0,rownum=0;
		while(c<s.length()){
			if(s.charAt(c)==separator){
				rownum++;
			}else if(rownum==ii){
				if(s.charAt(c)!='"'){
					returnVal+=s.charAt(c);
				}
			}
			c+=1;
		}
		return returnVal;
	}

	// map each separated header name to its column index
	private HashMap headerIndex(String c1){
		// A later duplicate name overwrites the earlier index; e.g. id, TotPop, cty map to 0, 1,
		// 2, and a trailing separator adds no entry.
		String s;
		int cinstring;
		HashMap b=new HashMap();
		int c=0;
		while(c1.length()>0){
			if((cinstring=c1.indexOf(separator))>=0){
				s=c1.substring(0,cinstring);
				c1=c1.substring(cinstring+1);
				b.put(s,c);
			} else {
				b.put(c1,c);
				c1="";
			}
			c+=1;
		}
		return b;
	}

	// Reads three line-aligned files: line i of the touches file gives a precinct number and its
	// neighbors, line i of the lengths file gives the border weight to each of those neighbors in
	// columns 1 onward, and line i+1 of the votes file, after a header, gives its attributes by
	// column name. Lists are filled in line order, so precinct k is line k, while the county
	// tables below look counties up by the number in column 0, which must match.
	private void loadData(File fol){
		int c3;
		String s2;
		ArrayList listst=new ArrayList();
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + fol.toString());
		HashMap a1=new HashMap();
		File touchesFile=new File(fol,"touches_java.txt");
		File lengthsFile=new File(fol,"lengths_java.txt");
		File votesFile=new File(fol,"votes_java.txt");
		populations.clear();
		counties.clear();
		neighbors.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		ids.clear();
		// Index 0 is filled with null so list positions equal precinct numbers starting at 1.
		populations.add(null);
		counties.add(null); 
		neighbors.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		ids.add(null);
		ArrayList vlines=readLines(votesFile);
		ArrayList tlines=readLines(touchesFile);
		ArrayList llines=readLines(lengthsFile);
		String temps;
		HashMap headerMap;
	    System.out.println("tlines: "+tlines.size());
		headerMap = headerIndex(((String)vlines.get(0)));
		ArrayList listOfDistricts = new ArrayList();
		for(int outputs=0;outputs<tlines.size();outputs++){
			temps=(String)tlines.get(outputs);
			String temps2 = (String)llines.get(outputs);
			String temps3 = (String)vlines.get(outputs+1);
			String distR = (field(temps,0));
			listOfDistricts.add(Integer.parseInt(distR));
			ArrayList tt=(ArrayList)parseIntList((String)nestedField(temps,1,999));
			neighbors.add(tt);
			//we want to create a list of neighboring precincts that relate to the current precinct
			for(int p4=0;p4<tt.size();p4++){
				c3=(Integer)tt.get(p4);
				// The key uses the line position outputs+1 as the precinct number, and the p4-th
				// neighbor's weight is column p4+1 of the lengths line.
				String desiredOutput = (Integer.toString(outputs+1))+ "_" + Integer.toString(c3); 
				double weight = (Double.parseDouble((field(temps2,p4+1))));
				pairWeights.put(desiredOutput, weight);
			}
			field(temps3,(Integer)headerMap.get("rownumber"));
			s2 = (field(temps3,(Integer)headerMap.get("TotPop")));
			String s4 = s2;
			// A population of NA is stored as 0.
			if(s2.equals("NA")) s4= "0";
			populations.add(Integer.parseInt(s4));
			s2 = (field(temps3,(Integer)headerMap.get("cty")));
			counties.add(Integer.parseInt(s2));
			s2 = (field(temps3,(Integer)headerMap.get("IDs")));
			ids.add(s2);
			double ddd=Double.parseDouble(field(temps3,(Integer)headerMap.get("minlat")));
			minLats.add(ddd);
			double dd2 = Double.parseDouble(field(temps3,(Integer)headerMap.get("maxlat")));
			maxLats.add(dd2);
			double dd3 = Double.parseDouble(field(temps3,(Integer)headerMap.get("minlon")));
			minLons.add(dd3);
			double dd4 = Double.parseDouble(field(temps3,(Integer)headerMap.get("maxlon")));
			maxLons.add(dd4);
		}
		
		System.out.println("==============FINISHED FILE READING ==============");
		distinctCounties.clear();
		districtsByCounty.clear();
		countyCounts.clear(); 
		spareList.clear();
		spareMap.clear();
		// Builds the county tables: each county's single entry in distinctCounties, its precinct
		// count and its list of precinct numbers.
		for(int i = 0; i < listOfDistricts.size(); i++){
			int currentDistrict = (int)listOfDistricts.get(i);
			int currentCounty = (int)counties.get(currentDistrict);
			if(!distinctCounties.contains(currentCounty)){
				distinctCounties.add(currentCounty);
				countyCounts.put(currentCounty, 0);
			}
			countyCounts.put(currentCounty, (Integer)countyCounts.get(currentCounty) + 1);	
			if(!districtsByCounty.containsKey(currentCounty)){
				districtsByCounty.put(currentCounty, new ArrayList());
			}
			ArrayList currentList = (ArrayList)districtsByCounty.get(currentCounty);
			currentList.add(currentDistrict);
			districtsByCounty.put(currentCounty, currentList);
		}
		
	}

	// Splits on the separator and parses each piece; e.g. 3\t7\t12 gives [3, 7, 12], and an empty
	// string gives an empty list.
	private ArrayList parseIntList(String lineOfData){
		ArrayList parsedData = new ArrayList();
		int indexPos;
		String push;
		while (lineOfData.length()>0){
			if((indexPos=lineOfData.indexOf(separator))>0){
				push=lineOfData.substring(0,indexPos);
				lineOfData=lineOfData.substring(indexPos+1);
			}else{
				push=lineOfData;
				lineOfData="";
			}
			parsedData.add(Integer.parseInt(push));
		}
		return parsedData;
	}

	// Returns the line from its second field on, fields joined by the separator with quotes
	// removed, stopping after field 999; e.g. 5\t2\t9 gives 2\t9.
	private String nestedField(String s,int firstField,int lastField){
		String returnval="";
		int rownum=0,c=0;
		while(c<s.length()){
			if(s.charAt(c)==separator){
				rownum+=1;
				if(rownum>999){
					break;
				}
				if(rownum>1){
					returnval+=separator;
				}
			}else if(rownum>0 && rownum<=999){
				if(s.charAt(c)!='"'){
					returnval+=s.charAt(c);
				}
			}
			c+=1;
		}
		return returnval;
	}

	// Creates the file if needed and truncates it to zero length by opening a writer over it;
	// failures are printed, not thrown.
	private static void writeEmptyFile(File filename){
		try{
			File filecpy=filename;
			filecpy.createNewFile();
		} catch (IOException e){
		}
		ArrayList alr=new ArrayList();
		try{
			  PrintWriter outf=new PrintWriter(new FileWriter(filename));
			  for(int alc=0;alc<alr.size();alc++){
			  	outf.println((String)alr.get(alc));
			  }
			  outf.close();
		  } catch (IOException e) {
				System.out.println("An I/O exception has occurred");
				System.out.println("couldn't createnewfile: " + filename);
				return;
			}
	}	

	}
