/*
 * Generates random plans that divide a state's units into 23 districts by repeated bisection over
 * a unit adjacency graph read from three tab-separated files. readInputs fills shared per-unit
 * lists that start at index 1: population, county, neighbours and border weights. runSimulation
 * splits any part needing k districts into floor(k/2) and the rest by calling searchPartOne.
 * searchPartOne absorbs whole counties until it passes the target, then uses growDistrict to split
 * that last county. Candidates must be contiguous and within 350 people of the target, and the one
 * with the lowest pairWeightSum across the cut is kept. main repeats this forever, and
 * writeSimulation saves a plan only when every district is within 1000 of the ideal population.
 */
package Simulations;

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

/**
 * Every method reads unit data from the fields below, so readInputs must fill them before
 * runSimulation is called.
 */
public class IL_splitmethod_23_v1 {
	
	//We init these here so take on the scope of the class
	private ArrayList populations, counties, geoIds, distinctCounties;
	/**
	 * pairWeights maps a "from_to" unit key such as "12_40" to the weight read from the lengths
	 * file; rowsByCounty maps a county id to its unit numbers, and countyCounts maps it to how
	 * many units it has.
	 */
	private HashMap countyCounts, countyIndex, rowsByCounty, pairWeights; 
	/**
	 * adjacency holds, at index k, the list of unit numbers that touch unit k.
	 */
	private ArrayList countyBuffer, adjacency;
	private ArrayList minLats,maxLats,minLons,maxLons;
	private File ilDir;
	private ArrayList scratch;
	/**
	 * Separator used by every parser here and between the fields of the printed summary.
	 */
	private char delimiter;
	
	public IL_splitmethod_23_v1() {
		new ArrayList();
		populations = new ArrayList();
		counties = new ArrayList();
		geoIds = new ArrayList();
		distinctCounties = new ArrayList();
		countyCounts = new HashMap();
		countyBuffer = new ArrayList();
		countyIndex = new HashMap();
		rowsByCounty = new HashMap();
		pairWeights = new HashMap();
		adjacency = new ArrayList();
		minLats = new ArrayList();
		maxLats = new ArrayList();
		minLons = new ArrayList();
		maxLons = new ArrayList();
		scratch  = new ArrayList();
		delimiter = '\t';
		
	}
	
	/**
	 * Runs until the process is stopped; each pass rereads the inputs under ReformProject/IL and
	 * attempts one plan written below sims23.
	 */
	public static void main(String[] args) {
		IL_splitmethod_23_v1 myIL = new IL_splitmethod_23_v1();		
				
		File sim_home_dir = new File("/home/user/Dropbox/");
		File sim_home_dir2 = new File("C:/Research/Dropbox/");		
		// The second home directory is used whenever it exists; otherwise the first is kept,
		// whether or not it exists.
		if (sim_home_dir2.exists()) {
			sim_home_dir = sim_home_dir2;
		}
		//keep generating simulations indefinitely
		while(true) {
		  long simstart_time = new Date().getTime();
			  myIL.ilDir = new File(sim_home_dir,"ReformProject/IL");
			  File IL_sim_folder = new File(myIL.ilDir, "sims23");
			  // mkdir only returns false when the folder already exists, so later passes reuse it.
			  IL_sim_folder.mkdir();
			  System.out.println(myIL.ilDir);
			  // Must run before runSimulation, because it is what fills the unit lists the
			  // simulation reads.
			  myIL.readInputs(myIL.ilDir);			      
			  myIL.runSimulation(23, IL_sim_folder); 
		}
	}
	/**
	 * Splits the units of basePopulation into two parts grown from far-apart seeds and returns the
	 * part meant to hold about targetPopulation, or null on failure. Growth keeps part one's share
	 * of the grown population near targetPopulation/basePop. Border units are then moved between
	 * the parts until part one reaches the target while the part giving up units stays contiguous.
	 */
	private ArrayList growDistrict(ArrayList basePopulation, double targetPopulation) {
		
		//pick a random unit and the last unit reachable from it, then grow both until target is met
		Random mr = new Random();
		
		long sec_wait = new Long(60);
		long start_time = new Date().getTime();
		int basePop = sumPopulation(basePopulation, populations);
		// Share of the base that the returned part should hold; for example, a target of 50000
		// from a base of 120000 gives about 0.417.
		double targetProportion = targetPopulation / basePop;
		if (new Double(new Date().getTime() - start_time) / new Double(1000) > new Double(sec_wait)) {
			System.out.println(new StringBuilder("ABORTED PART I DISTRICT FORMATION AFTER WAITING: ").append(sec_wait).toString());
			return null;
		}		
		// Working copy from which units are removed as either part claims them, so basePopulation
		// itself is not changed.
		ArrayList toBePartitioned = (ArrayList) basePopulation.clone();
		ArrayList p1units = new ArrayList();
		ArrayList p2units = new ArrayList();
		ArrayList p1bndry = new ArrayList();
		ArrayList p2bndry = new ArrayList();
		int seed1 = ((Integer) toBePartitioned.get(mr.nextInt(toBePartitioned.size()))).intValue();
		p1units.add(new Integer(seed1));
		int p1pop = ((Integer) populations.get(seed1)).intValue();
		toBePartitioned.remove(new Integer(seed1));   
		ArrayList ring = (ArrayList) adjacency.get(seed1);                 
		//identify original boundary list
		for (int i = 0; i < ring.size(); i++) {
			int thisUnitIndex = ((Integer) ring.get(i)).intValue();
			if (toBePartitioned.contains(new Integer(thisUnitIndex)) ) {
				p1bndry.add(new Integer(thisUnitIndex));
			} 
		}
		// Seed two is the unit reached last by a breadth-first walk from seed one, so it lies
		// about as many steps away as any unit, which keeps the two growing parts apart.
		int seed2 = lastReachable(seed1, (ArrayList) basePopulation.clone());            	
		// Empty here means the base held only seed1; a negative seed2 means no other unit was reachable.
		if (toBePartitioned.size() == 0 || seed2 < 0) { 
			return null; 
		}
		toBePartitioned.get(mr.nextInt(toBePartitioned.size()));
		p2units.add(new Integer(seed2));
		int p2pop = ((Integer) populations.get(seed2)).intValue();
		toBePartitioned.remove(new Integer(seed2));   
		ring = (ArrayList) adjacency.get(seed2);                 
		//identify original boundary list
		for (int i = 0; i < ring.size(); i++) {
			int thisUnitIndex = ((Integer) ring.get(i)).intValue();
			if (toBePartitioned.contains(new Integer(thisUnitIndex)) ) {
				p2bndry.add(new Integer(thisUnitIndex));
			}            	
		}
		
		//grow 2 districts at once
		boolean continueFlag = true;
		int thispartition = 1;
		while(continueFlag) {  
			// The 60-second limit covers the whole call and is counted from start_time.
			if (new Double(new Date().getTime() - start_time) / new Double(1000) > new Double(sec_wait)) {
				System.out.println(new StringBuilder("ABORTED EARLY AFTER WAITING: ").append(sec_wait).toString());
				return null;
			}
		  boolean localMin = false;
			// Grows part one while p1pop/(p1pop+p2pop) is below targetProportion; for example,
			// with a proportion of 0.25 the factor is 3, so p1pop 100 against p2pop 400 gives 300
			// < 400 and part one grows.
			if (( p1pop * ((1.0 - targetProportion) / targetProportion)) < p2pop) {                    
				//grow p1 
				if (p1bndry.size() == 0) {
					continueFlag = false;
					continue;
				}
				int tryut = ((Integer) p1bndry.get(0)).intValue();
				
				// Boundary lists keep entries already claimed by either part and may hold
				// duplicates; stale heads are dropped here until an unclaimed unit is found.
				while(! toBePartitioned.contains(new Integer(tryut))) {
					p1bndry.remove(new Integer(tryut));
										
					if (p1bndry.size() == 0) {
					  localMin = true;
						break;
					}
					tryut = ((Integer) p1bndry.get(0)).intValue(); 
				}
				if (localMin) {
					continueFlag = false;
					continue;
				}
                // Claims the unit, then adds its still-unclaimed neighbours to the boundary, so
                // part one only ever grows through units it touches.
                p1units.add(new Integer(tryut));
                p1pop = p1pop + ((Integer) populations.get(tryut)).intValue();
                toBePartitioned.remove(new Integer(tryut));   
                ring = (ArrayList) adjacency.get(tryut); 
                for (int i = 0; i < ring.size(); i++) {
                	int thisUnit = ((Integer) ring.get(i)).intValue();
                	if (toBePartitioned.contains(new Integer(thisUnit))) {
                		   p1bndry.add(new Integer(thisUnit));}
                }
			} else {
				//grow p2
				if (p2bndry.size() == 0) {
					continueFlag = false;
					break;
				}
				// Part two follows the same rules as part one.
				int tryut = ((Integer) p2bndry.get(0)).intValue();
				
				while(! toBePartitioned.contains(new Integer(tryut))) {
					p2bndry.remove(new Integer(tryut));
					
					if (p2bndry.size() == 0) {
					  localMin = true;
						break;
					}
					tryut = ((Integer) p2bndry.get(0)).intValue();                    
				}
				if (localMin) {
					continueFlag = false;
					break;
				}
				p2units.add(new Integer(tryut));
				p2pop = p2pop + ((Integer) populations.get(tryut)).intValue();
				toBePartitioned.remove(new Integer(tryut));   
				ring = (ArrayList) adjacency.get(tryut); 
				for (int i = 0; i < ring.size(); i++) {
					int thisUnit = ((Integer) ring.get(i)).intValue();
					if (toBePartitioned.contains(new Integer(thisUnit))) {
						p2bndry.add(new Integer(thisUnit));}
				}
			}  
			if (toBePartitioned.size() == 0) {
				continueFlag = false;
			}
		}   
		//if there are any remaining units, assign them to p1, or to p2 when p1 has no boundary left
		
		if (toBePartitioned.size() == 0) {
			// If nothing is left over, growth covered the whole base and part one is returned
			// without the trading step below.
			return p1units;
		} else {
			
			thispartition = 1;
			// Leftovers go to part one unless part one has no boundary, in which case they go to
			// part two; they are not checked for adjacency here.
			if (p1bndry.size() == 0) { 
				thispartition = 2; 
			}
			// Removing inside the for loop shifts later entries down and skips one, so the outer
			// loop repeats until the list is empty.
			while(toBePartitioned.size() > 0) {
				for (int i = 0; i < toBePartitioned.size(); i++) {
					int leftoverutindex = ((Integer) toBePartitioned.get(i)).intValue();
					int leftoverutpop = ((Integer) populations.get(leftoverutindex)).intValue();
					
					if (thispartition == 1) { 
						p1units.add(new Integer(leftoverutindex));
						p1pop += leftoverutpop; 
					} else {
						p2units.add(new Integer(leftoverutindex));
						p2pop = p2pop + leftoverutpop;}
					toBePartitioned.remove(new Integer(leftoverutindex)); 
				}
			}
		}
		
		//validate good partition
		if (p1pop < targetPopulation) {
			ArrayList unitsToCheck;
			unitsToCheck = (ArrayList) p2units.clone();
			int run_cnt = 0;		
			while (unitsToCheck.size() != 0) { 
				
				//pick rand from list
				int randomu = ((Integer) unitsToCheck.get(mr.nextInt(unitsToCheck.size()))).intValue();
				//remove from list
				unitsToCheck.remove(new Integer(randomu));
				//if doesnt touch both districts continue
				int p2ph = 0;
				int p1ph = 0;
				ArrayList rad = (ArrayList) adjacency.get(randomu);
				for (int i = 0; i < rad.size(); i++) {  
					int touched = ((Integer) rad.get(i)).intValue();                	
					if (p2units.contains(new Integer(touched))) { p2ph++; };
					if (p1units.contains(new Integer(touched))) { p1ph++; };
				}                
				// Only a unit that touches both parts can start a transfer.
				if (!( (p1ph  > 0) & (p2ph  > 0))) {  continue; }            	
				
				//now move the chosen unit into p1 and grow p1 through p2 until the target is met
				run_cnt++;
				// Counts transfer attempts that had a valid start; the tenth returns null, so at
				// most nine are tried.
				if (run_cnt >= 10) {
					return null;
				} else {
					ArrayList np2 = (ArrayList) p2units.clone();
					ArrayList np1 = (ArrayList) p1units.clone();
					ArrayList towork = new ArrayList();                		
					towork.add(new Integer(randomu));
					np1.add(new Integer(randomu));
					np2.remove(new Integer(randomu));
					int awp1 = ((Integer) populations.get(randomu)).intValue();
					int cpi = 0;
					// Breadth-first pull through part two, starting from the chosen unit, until
					// part one's population plus the pulled amount reaches the target or no
					// connected part-two units remain; for example, with p1pop 42000 and a target
					// of 50000 it pulls until awp1 is at least 8000.
					while( new Double(p1pop + awp1) < targetPopulation && cpi < towork.size()) {
						int pulling = ((Integer) towork.get(cpi)).intValue();
						cpi++;
						ArrayList areps = (ArrayList) adjacency.get(pulling);
						for (int w = 0; w < areps.size(); w++) {
							int otu = ((Integer) areps.get(w)).intValue();
							if (!towork.contains(new Integer(otu))) {
								if (p2units.contains(new Integer(otu))) {
									towork.add(new Integer( otu));
									np1.add(new Integer( otu));
									np2.remove(new Integer(otu));
									awp1 = awp1 + ((Integer) populations.get(otu)).intValue();                                		
								}
							}
						}                		
					}
					// The transfer is kept only if what remains of part two is still contiguous;
					// otherwise another start unit is tried.
					if (isContiguous(np2, adjacency)) { 
						np2 = (ArrayList) np2.clone();
						np1 = (ArrayList) np1.clone();
						
						for (int w = 0; w < towork.size(); w++) {
							populations.get(((Integer) towork.get(w)).intValue());
						}
						return np1;
						
					} else {
						continue;
					}                		
			}
			} 
		} else { //use p2 pop, find soln in p1units	
			// sb is the population the other part must reach: the base total minus the target.
			double sb  = new Double(basePop);
			sb = sb - targetPopulation;
			ArrayList unitsToCheck;
			unitsToCheck = (ArrayList) p1units.clone();
			int run_cnt = 0;		
			while (unitsToCheck.size() != 0) { 
				
				//pick rand from list
				int randomu = ((Integer) unitsToCheck.get(mr.nextInt(unitsToCheck.size()))).intValue();
				//remove from list
				unitsToCheck.remove(new Integer(randomu));
				//if doesnt touch both districts continue
				int p2ph = 0;
				int p1ph = 0;
				ArrayList rad = (ArrayList) adjacency.get(randomu);
				for (int i = 0; i < rad.size(); i++) {  
					int touched = ((Integer) rad.get(i)).intValue();                	
					if (p1units.contains(new Integer(touched))) { p1ph++; };
					if (p2units.contains(new Integer(touched))) { p2ph++; };
				}                
				if (!( (p1ph  > 0) & (p2ph  > 0))) {  continue; }            	
				
				//now move the chosen unit into p2 and grow p2 through p1 until the remainder is met
				run_cnt++;
				if (run_cnt >= 10) {
					return null;
				} else {
					ArrayList np2 = (ArrayList) p2units.clone();
					ArrayList np1 = (ArrayList) p1units.clone();
					ArrayList towork = new ArrayList();                		
					towork.add(new Integer(randomu));
					// The chosen unit always moves, even if part two already meets sb.
					np2.add(new Integer(randomu));
					np1.remove(new Integer(randomu));
					int awp1 = ((Integer) populations.get(randomu)).intValue();
					int cpi = 0;
					while( new Double(p2pop + awp1) < sb && cpi < towork.size()) {
						int pulling = ((Integer) towork.get(cpi)).intValue();
						cpi++;
						ArrayList areps = (ArrayList) adjacency.get(pulling);
						for (int w = 0; w < areps.size(); w++) {
							int otu = ((Integer) areps.get(w)).intValue();
							if (!towork.contains(new Integer(otu))) {
								if (p1units.contains(new Integer(otu))) {
									towork.add(new Integer( otu));
									np2.add(new Integer( otu));
									np1.remove(new Integer(otu));
									awp1 = awp1 + ((Integer) populations.get(otu)).intValue();                                		
								}
							}
						}                		
					}
					// Here part one loses units, so its contiguity is what must hold before it is
					// returned.
					if (isContiguous(np1, adjacency)) { 
						np2 = (ArrayList) np2.clone();
						np1 = (ArrayList) np1.clone();
						
						for (int w = 0; w < towork.size(); w++) {
							populations.get(((Integer) towork.get(w)).intValue());
						}
						return np1;
						
					} else {
						continue;
					}                		
			}
			} 
		}                
		// Reached when no start unit touching both parts gave a contiguous result.
		return null;
	}
	
	/**
	 * Builds one candidate half of startingSet that should hold about targetPopulation, keeping
	 * every county whole except one. Whole counties are absorbed one at a time, each taken from
	 * the border of what is already held, until the total passes the target; that last county is
	 * then split with growDistrict. Returns part-one units, remaining units, part-one population,
	 * the split county id and the try count, or null on any abort.
	 */
	private ArrayList searchPartOne(double targetPopulation, ArrayList startingSet)  {
		System.out.print(" |"); //for progress
		ArrayList basePopulation = (ArrayList) startingSet.clone();
		Random mr = new Random();
		ArrayList p1units = new ArrayList();
		ArrayList p1tempmap = new ArrayList();
		ArrayList borderqueue = new ArrayList();
		ArrayList p1ebuffer = new ArrayList();
		ArrayList splitcombined = new ArrayList();
		ArrayList pulled;
		int tempop1 = 0;
		int run_cnt = 0;
		p1tempmap.clear();
		borderqueue.clear();
		//pick a county
		int lastcty = ((Integer) counties.get(((Integer) basePopulation.get(mr.nextInt(basePopulation.size()))).intValue())).intValue();
		ArrayList p1sh = new ArrayList();
		while(true) {
			run_cnt++;
			// Each pass absorbs one county; if 500 passes do not pass the target, the search ends.
			if (run_cnt > 500) { 
			 System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
			 return null; }
			p1tempmap.clear();          
			// p1sh and tb record part one before this county is added, because any split of the
			// county must start from that state.
			p1sh =  (ArrayList) p1units.clone();
			// toccheck holds every unit that was not in part one before this county was added.
			ArrayList toccheck = (ArrayList) basePopulation.clone();
			
			//assign 
			int tb = tempop1;
			// Walks backward so that removing units from basePopulation does not shift entries not
			// yet visited.
			for(int i = (basePopulation.size() - 1) ; i >= 0; i--) {
				int cut = ((Integer) basePopulation.get(i)).intValue();
				int mc = ((Integer) counties.get(cut)).intValue();                
				if (mc == lastcty) {
					// borderqueue accumulates the unclaimed neighbours of every county absorbed so
					// far; a unit leaves it when its own county is absorbed.
					if (borderqueue.contains(new Integer(cut))) {
						borderqueue.remove(new Integer(cut));
					}
					tempop1 =   tempop1 +((Integer) populations.get(cut)).intValue() ;
					p1units.add(new Integer(cut));
					basePopulation.remove(new Integer(cut));
					// p1tempmap collects only the units of the county just absorbed.
					p1tempmap.add(new Integer(cut));
					//add neighbors to queue
					ArrayList adja = (ArrayList) adjacency.get(cut);
					for (int mi = 0; mi < adja.size(); mi++) {
						int materoam = ((Integer) adja.get(mi)).intValue();
						if (basePopulation.contains(new Integer(materoam))) {
							if (!borderqueue.contains(new Integer(materoam))) {
								borderqueue.add(new Integer((materoam)));
							}
						}
					}
				}
				
			}
			// Passing the target means the last county must be split; for example, tb 550000 plus
			// a county of 120000 gives 670000 against a 600000 target, so growDistrict is asked
			// for 50000 from that county.
			if (tempop1 > targetPopulation) {
				// The search stops if the units outside part one were already disconnected before
				// this county was taken.
				if (!isContiguous(toccheck, adjacency)) {
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;
				}                 	
				int tries = 0;
				int validcounter = 0;
				double bestscore = new Double(99999999);
				ArrayList bestscoreobj = null;
				while (true) {
					tries++;
					// With no valid split after 100 attempts the search is dropped; once one
					// exists, attempts continue until 20 valid splits are found.
					if (tries > 100 && bestscoreobj == null) { 
						System.out.println(new StringBuilder(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: ").append(lastcty).toString());
						return null; 
					}
					//pick rand from list of pass units
					p1ebuffer = (ArrayList) p1sh.clone();
					// Fresh copies each attempt: p1ebuffer starts from the earlier counties, and
					// splitcombined from the units outside part one.
					splitcombined =  (ArrayList) basePopulation.clone();
					
					if ((pulled = growDistrict(p1tempmap, (targetPopulation - tb))) == null) {
						continue;
					} else {
						int tempop2 = tb + sumPopulation(pulled, populations);
						// Each unit of the split county goes to part one if growDistrict pulled
						// it, and to the remainder otherwise.
						for (int pi = 0; pi < p1tempmap.size(); pi++) {
							int cptp3 = ((Integer) p1tempmap.get(pi)).intValue();
							if (pulled.contains(new Integer(cptp3))) {
								p1ebuffer.add(new Integer((cptp3)));
							}  else{
								splitcombined.add(new Integer((cptp3)));
							}
						}
						//population deviation
						double filniw = new Double(tempop2).doubleValue(); 
						double difference =  Math.abs(filniw - targetPopulation) ;
						// Rejects splits whose population is 350 or more away from the target.
						if (!(difference < (new Double(350))) ) {	
							continue;
						}                         
						//check contiguous	
						boolean contigc1 = isContiguous(p1ebuffer, adjacency);
						boolean contigc2 = isContiguous(splitcombined, adjacency);
						if (! contigc1 ||!contigc2)  {
							continue;	
						}                         
						// A lower score means less pairWeights weight on the edges crossing
						// between the two halves.
						double score =  pairWeightSum(p1ebuffer,splitcombined, adjacency);
						validcounter++;                                                
						if (score < bestscore) {
							bestscoreobj = new ArrayList();
							bestscoreobj.add((ArrayList) p1ebuffer.clone());
							bestscoreobj.add((ArrayList) splitcombined.clone());
							bestscoreobj.add(new Integer(tempop2 ));
							bestscoreobj.add(new Integer(lastcty ));
							bestscoreobj.add(new Integer(tries));
							bestscore = score;
						}
						if (validcounter >= 20) {
							return bestscoreobj; }
						
					}
					
				} //end loop for finding matching piece of p1size trialcount
			}
			
			
			//if we get here then let's propagate some more...expand counties
			int cpi = 0;
			lastcty = 0;
			while (true) {
				if(borderqueue.size() <= 0) {		
					break;
				}
				cpi = ((Integer) borderqueue.get(mr.nextInt(  borderqueue.size()))).intValue();
				if (!  basePopulation.contains(new Integer(cpi)) ) {
					continue;
				}
				lastcty = ((Integer) counties.get(cpi)).intValue();
				break;
			}
		}
	}    
	
	/**
	 * Builds a full plan by recursive bisection and writes it. dsizes[i] is the number of
	 * districts part i must still hold, and partitionsToEnum maps part i to its units. While part
	 * i holds more than one district, it splits into floor(k/2) districts, kept as part i, and the
	 * rest, added as the new part numbered dsizes.size(); i advances only once part i is down to
	 * one district.
	 */
	private void runSimulation( int numDistricts, File simFolder) {
		ArrayList al;
		
		//holder variables
		ArrayList toBePartitioned, p1, p2;
		int curdis;
		ArrayList biggerSet, bigRemainingSet, smallRemainingSet;
		double targetProportion, targetPopulation;
		
		System.out.println("Starting PART 1...");
		scratch.clear();
		scratch.add(null);
		int selectdp;
		int tp = 0;
		HashMap thispartition = new HashMap();
		HashMap partitionsToEnum = new HashMap();
		toBePartitioned = new ArrayList();
		//define ideal population      
		
		for (int i = 1; i < populations.size(); i++) {
			tp = tp + ((Integer) populations.get(i)).intValue();
			toBePartitioned.add(new Integer(i));
		}
		System.out.println(new StringBuilder("STATEWIDE pop: ").append(tp ).toString());
		// The ideal size divides the state total by 23 districts.
		double idealPopulation = new Double(tp)/ new Double(23);
		System.out.println(new StringBuilder("IdealDistrictPop: ").append(idealPopulation).toString());
		ArrayList origToBePartitioned = (ArrayList) toBePartitioned.clone();
		partitionsToEnum.put(new Integer(1), toBePartitioned);
		
		// Has one slot for each district from 1 to 23, filled with each district's population in
		// the summary below.
		int[] dp = new int[ 23 + 1];
		dp[1] = tp;
		for (int i = 2; i < dp.length; i++) {
			dp[i] = 0;
		}
		ArrayList dsizes = new ArrayList();
		dsizes.add(new Integer(0));
		// Part 1 starts with the whole state and all 23 districts; index 0 is a placeholder.
		dsizes.add(new Integer(23));

		//initiate partition
		ArrayList curdS = new ArrayList();
		for (int i = 1; i < populations.size(); i++) {
			thispartition.put(new Integer(i), new Integer(1) );
		}
		partitionsToEnum.put(new Integer(1), (ArrayList) toBePartitioned.clone());  
		
		//a round is repeated until its part holds a single district
		int i = 1;
		while (i <= numDistricts) {
			System.out.println(new StringBuilder("round: ").append(i).toString());
			if (((Integer) dsizes.get(i)).intValue() > 1) {
				// Example: 23 districts split as 11 and 12; the part keeping number i then splits
				// 11 into 5 and 6, and so on until it holds one.
				selectdp = new Double(Math.floor(new Double((Integer)dsizes.get(i)).doubleValue() / new Double(2).doubleValue())).intValue();
				int selectde = ((Integer) dsizes.get(i)).intValue() - selectdp;
				
				biggerSet = (ArrayList) ((ArrayList) partitionsToEnum.get(new Integer(i))).clone();
				targetProportion = new Double(selectdp) /( new Double((Integer)dsizes.get(i)).intValue());
				// The target is the population of the floor(k/2) districts, for example 11 times
				// the ideal.
				targetPopulation = new Double(selectdp) * idealPopulation;
				int tries = 0;		 
				int validmaccounter = 0;	
				double bestscore = new Double(9999999);
				double lowestDeviation = new Double(999999);
				ArrayList bestscoreobj = null;
				while(true) {
					tries++;
					// 100 failed searches with no candidate yet end the run without writing a
					// plan.
					if (tries > 100 && bestscoreobj == null) { 
						System.out.println(new StringBuilder("abandoned after: ").append(i).append(" 100 unsuccessful tries...").toString());
						return; 
					}
					if((al = searchPartOne(targetPopulation, (ArrayList)biggerSet.clone())) == null) {
						continue;
					}	
					validmaccounter++;
					p1 = (ArrayList) al.get(0);
					p2 = (ArrayList) al.get(1);
					tp = ((Integer) al.get(2)).intValue();
					curdis = ((Integer) al.get(3)).intValue();
					double cdiff =  Math.abs(tp - targetPopulation);
					int contiguoustrialcount = ((Integer) al.get(4)).intValue();
					 int tpop = sumPopulation(p1, populations);  
					double score = pairWeightSum(p1, p2, adjacency);
					// The best candidate has the lowest cut weight, with ties broken by the
					// smaller deviation from the target.
					if ( (score < bestscore) || ((score ==  bestscore) && (cdiff < lowestDeviation))     ) {
						bestscoreobj = (ArrayList) al.clone();                        		
						bestscore = score; 
						lowestDeviation = cdiff; 
					}
					System.out.println(new StringBuilder(" OUTCOME: pop: ").append(tp).append(" offpop: ").append(tpop).append(" dpcts: ").append(p1.size()).append(" score: ").append(score).append(" lastcty: ").append(curdis).append(" mdtries: ").append(contiguoustrialcount).toString());
					// The best candidate is committed after 11 successful searches, or after 1000
					// tries once any candidate exists.
					if (tries > 1000 || validmaccounter > 10) {
						al = bestscoreobj;
						 bigRemainingSet = (ArrayList) al.get(0);
						smallRemainingSet = (ArrayList) al.get(1);	
						al.get(2);
						// Units in the kept half stay in part i; every other unit is labelled with
						// the new part number dsizes.size().
						for (int cpi = 0; cpi < biggerSet.size(); cpi++) {
							int ctc = ((Integer) biggerSet.get(cpi)).intValue();
							int assignment = dsizes.size();  
							if (bigRemainingSet.contains(new Integer(ctc))) { 
								assignment = i; }
							thispartition.put(new Integer(ctc), new Integer(assignment));
						}
						double b1pop = sumPopulation(bigRemainingSet, populations);
						double b2pop =  sumPopulation(smallRemainingSet, populations);
						double actualtarget = b1pop / (b1pop + b2pop);
						System.out.println(new StringBuilder("part1prop target: ").append(targetProportion).append(delimiter).append(" Actual target: ").append(actualtarget).toString());
						partitionsToEnum.put(new Integer(i), (ArrayList) bigRemainingSet.clone());
						partitionsToEnum.put(new Integer(dsizes.size()), (ArrayList) smallRemainingSet.clone());
						// Part i now needs selectdp districts and the new part needs selectde, so
						// the sizes still sum to 23 and the loop returns to part i.
						dsizes.set(i, selectdp);
						dsizes.add(new Integer(selectde));
						break;
					}
				}
			} else {
				i++;
			}
			System.out.println(dsizes);
		}
		
		System.out.println("Preliminary Population Calculations");
		
		//first calculate population summary
		double[] popDeviations = new double[23 + 1];
		int min_pop = 999999999;
		int max_pop = 0;
		double obj_value = 0; 
		// Every part is now down to one district, so part cl is district cl.
		for (int cl = 1; cl <= numDistricts; cl++) {
			
			int pad = dp[cl];
			curdS = (ArrayList) partitionsToEnum.get(new Integer(cl));
			pad = sumPopulation(curdS, populations);
			dp[cl] = pad;                
			if (pad < min_pop) { min_pop = pad; 
			}
			if (pad > max_pop) { max_pop = pad;}
			obj_value = new Double(pad);	
			popDeviations[cl] = obj_value - idealPopulation;
			// Prints the district number, its population, its percent of the ideal and its signed
			// deviation.
			System.out.println(Integer.toString(cl) + delimiter + Integer.toString(pad) + delimiter + Double.toString((100 * pad/(idealPopulation + 0))) + delimiter + Double.toString(popDeviations[cl]));
		}
		
		double max_dev;
		// The larger distance from the ideal of the smallest and the largest district.
		max_dev = Math.max( (Math.abs(max_pop - idealPopulation) ),(Math.abs(min_pop - idealPopulation)  ));
		System.out.println(new StringBuilder("low: ").append( min_pop).append(delimiter).append("high: ").append( max_pop).append(delimiter).append("maxdev: ").append( max_dev   ).toString()
				);
				
		writeSimulation(max_dev,origToBePartitioned,   thispartition,   simFolder);
		
	}
	/**
	 * Only pairs in the p1-to-p2 direction are looked up, so each crossing edge counts once, using
	 * the weight stored under the p1map unit's key; every such key must be present in pairWeights.
	 */
	private double pairWeightSum(ArrayList p1map, ArrayList p2map, ArrayList am) {
		//sums the weights of adjacent pairs that have one unit in each map
		double totalWeight = new Double(0);
		for (int i = 0; i < p1map.size(); i++) {
			int firstid = ((Integer) p1map.get(i)).intValue();
			ArrayList ptomap = (ArrayList) am.get(firstid);
			for (int ci = 0; ci < ptomap.size(); ci++) {
				int secondid = ((Integer) ptomap.get(ci)).intValue();
				if (p2map.contains(new Integer(secondid))) {
					String  tpc =   Integer.toString(firstid) + "_" + Integer.toString(secondid);
					double nweight = ((Double) pairWeights.get(tpc)).doubleValue();
					totalWeight = totalWeight + nweight;
				}
			} 
		}                
		return(totalWeight);
	}

	/**
	 * Writes partition as ass.txt in a new random subfolder of outFolder, one district number per
	 * line in toBePartitioned order, unless maxDeviation exceeds 1000.
	 */
	private void writeSimulation(double maxDeviation, ArrayList toBePartitioned, HashMap partition, File outFolder) {
		if (maxDeviation > new Double(1000)) {
			System.out.println(new StringBuilder("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: ").append(maxDeviation).toString());
			return;
		}
		System.out.println(new StringBuilder("OUTPUT SIMFILE: ").append(outFolder ).toString());
		
		// Folder names are random integers from 0 to 49999, redrawn until an unused one is found.
		int randbc = 0 + (int) (Math.random()*50000);
		File finalsimfolder = new File(outFolder, new Integer(randbc).toString());
		while(finalsimfolder.exists() ) {
			randbc = 0 + (int) (Math.random()*50000);
			finalsimfolder = new File(outFolder, new Integer(randbc).toString());			
		}
		finalsimfolder.mkdir();
		System.out.println(new StringBuilder("finalsimfolder: ").append(finalsimfolder).toString());
		File assfilE = new File(finalsimfolder, "ass.txt");
		// Starts from an empty file, because the lines below are appended.
		createEmptyFile(assfilE);
		//append each unit's district assignment as one line
		for (int i = 0; i < toBePartitioned.size(); i++) {
			int iv = ((Integer) partition.get(((Integer) toBePartitioned.get(i)))).intValue();
			String mw = Integer.toString(iv);
			File myfil = assfilE;
			try {
				// The file is reopened in append mode for each unit; a failed write is reported
				// and the next unit is still attempted.
				BufferedWriter out = new BufferedWriter(new FileWriter(myfil, true));
				out.write(mw);
				out.newLine();
				out.close();
			} catch (IOException e) {
				System.out.println("An I/O exception has occurred");
				System.out.println(new StringBuilder("couldn't write to: ").append(myfil).toString());
			}
		}
		
		for (int i = 0; i < toBePartitioned.size(); i++) {
		}
	}

	/**
	 * Adds the populationArray entries at the unit numbers in subsetList; a unit listed twice
	 * counts twice.
	 */
	private static int sumPopulation(ArrayList subsetList, ArrayList populationArray) {
		int retSum = 0;
		for (int i = 0; i < subsetList.size(); i++) {
			retSum = retSum + (((Integer) populationArray.get(((Integer) subsetList.get(i)).intValue())).intValue());
		}
		return retSum;
	}
	/**
	 * Breadth-first walk from seednodeid over the units in islan that returns the unit reached
	 * last, or -1 if no other unit of islan is reachable. islan must contain the seed; the walk
	 * stops once every unit of islan, or every unit reachable inside it, has been reached.
	 */
	private int lastReachable(int seednodeid,ArrayList islan) {
		int cpi = 0;
		int lastnode = -1;
		ArrayList curtouches = new ArrayList();
		curtouches.add(new Integer(seednodeid));
		while (curtouches.size() < islan.size() && cpi < curtouches.size()) {
			int curut = ((Integer) curtouches.get(cpi)).intValue();
			cpi++;
			ArrayList adja = (ArrayList) adjacency.get(curut);
			for (int mi = 0; mi < adja.size(); mi++) {
				int materoam = ((Integer) adja.get(mi)).intValue();
				if (!curtouches.contains(new Integer(materoam)) && islan.contains(new Integer(materoam)) ) {
					curtouches.add(new Integer(materoam));
					// lastnode is overwritten each time a unit is queued, so it ends as the last
					// unit reached.
					lastnode = materoam;
					}
			}
		}
		return lastnode;
	}
	/**
	 * Reports whether every unit of islan can be reached from its first unit by steps through am
	 * that stay inside islan; an empty list counts as contiguous. The count check assumes islan
	 * has no duplicates; for example, [3,5,9] with 3 and 5 adjacent and 9 apart reaches 2 of 3
	 * units and returns false.
	 */
	private static boolean isContiguous(ArrayList islan,  ArrayList am) {
		//iterative DFS
		boolean touch_found = true;
		if (islan.size() <= 0) { return true;}
		ArrayList curtouches = new ArrayList();
		int startid = ((Integer) islan.get(0)).intValue();
		curtouches.add(new Integer(startid));

		ArrayList startdex = (ArrayList) am.get(startid);
		ArrayList astack = new ArrayList();
		for (int i = 0; i < startdex.size(); i++) {
			int um = ((Integer) startdex.get(i)).intValue();
			if (islan.contains(new Integer(um))) {
				astack.add(new Integer(um));
			}
		}
		int cpi = 0;
		int onainda = 0;
		while (astack.size() > 0) {
			onainda = astack.size() - 1;
			
			cpi = ((Integer) astack.get(onainda)).intValue();
			astack.remove(onainda);
			if (!curtouches.contains(new Integer(cpi) )) {
				curtouches.add(new Integer(cpi));
			}
			ArrayList adja = (ArrayList) am.get(cpi);
			for (int mi = 0; mi < adja.size(); mi++) {
				int df = ((Integer) adja.get(mi)).intValue();
				// A unit already waiting on the stack or already visited is not pushed again.
				if (!astack.contains(new Integer(df))  && !curtouches.contains( new Integer(df)  ) && islan.contains( new Integer(df)    )) {
					astack.add(new Integer(df));
				}
			}
		}
		if (curtouches.size() != islan.size()) {
			touch_found = false;
		}
		return touch_found;
	}
	/**
	 * Rebuilds the per-unit data from three tab-separated files in readDirectory. Line cl of the
	 * touches and lengths files and row cl+1 of the votes file (after its header) are read
	 * together. A touches line gives a unit id and then its neighbours, and a lengths line gives
	 * one weight for each of those neighbours in the same order.
	 */
	private void readInputs(File readDirectory) {
		String it;
		HashMap tcol;
		System.out.println(new StringBuilder("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: ").append(readDirectory.toString()).toString());	
		File touchesFil = new File(readDirectory, "touches_java.txt");             
		File lengthsFil = new File(readDirectory, "lengths_java.txt");
		File feasvote = new File(readDirectory, "votes_java.txt");
		
		//initiate variables
		populations.clear() ;
		counties.clear();
		adjacency.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		geoIds.clear();
		
		// Null placeholders so that unit k is stored at index k.
		populations.add(null);
		counties.add(null);
		adjacency.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		geoIds.add(null);                        
		//txt lines to list
		
		ArrayList tlines = readLines(touchesFil);
		ArrayList llines = readLines(lengthsFil);
		ArrayList votebuf = readLines(feasvote);
		tcol = headerColumns(((String) votebuf.get(0)));
		
		//process input lines	
		ArrayList adjacencyList;
		ArrayList unitIds = new ArrayList();
		
		String votrow;
		for (int cl = 0; cl < tlines.size(); cl++) {
			String mytline = (String) tlines.get(cl);
			String mylline = (String) llines.get(cl);
			votrow = (String) votebuf.get((cl + 1)); //+1 offsets for header
			
			//first get adjacency		
			int utd = Integer.parseInt(getField(mytline,0));	
			unitIds.add(new Integer(utd));
			
			// The neighbour list is taken from fields 1 through 999 of the touches line.
			adjacencyList = parseIntList(getListField(mytline,1,999));
			
			adjacency.add(adjacencyList);
			//then line lengths
			for (int ci = 0; ci < adjacencyList.size(); ci++) {
				int pairedwith = ((Integer) adjacencyList.get(ci)).intValue();
				// The key uses the list position cl+1, in the form pairWeightSum looks up, for
				// example "7_12".
				String wtid = Integer.toString((cl+1)) + "_" + Integer.toString(pairedwith);
				// The weight for neighbour ci is in field ci+1 of the lengths line.
				double wt = Double.parseDouble(getField(mylline,(ci+1))); 
				pairWeights.put(wtid, new Double(wt));
			}
			
			
			it  = getField(votrow,((Integer) tcol.get("rownumber")).intValue());
			it = getField(votrow,((Integer) tcol.get("totalpop")).intValue());
			String by = it;
			// A population of NA is stored as 0.
			if (it.equals("NA")) { by = "0"; } 
			int upi = Integer.parseInt(by);
			populations.add(new Integer(upi));
			
			it = getField(votrow, ((Integer) tcol.get("cty")).intValue());
			
			counties.add(new Integer(Integer.parseInt(it)));
			
			it = getField(votrow, ((Integer) tcol.get("geoid")).intValue());
			
			geoIds.add(it);		
			double minla = Double.parseDouble(getField(votrow,((Integer) tcol.get("minlat")).intValue()));
			minLats.add(new Double(minla));
			double maxla = Double.parseDouble(getField(votrow,((Integer) tcol.get("maxlat")).intValue()));
			maxLats.add(new Double(maxla));
			double minlon = Double.parseDouble(getField(votrow,((Integer) tcol.get("minlon")).intValue()));
			minLons.add(new Double(minlon));
			double maxlon = Double.parseDouble(getField(votrow,((Integer) tcol.get("maxlon")).intValue()));
			maxLons.add(new Double(maxlon));		
		}             	
		System.out.println("==============FINISHED FILE READING ==============");
		//group units by county
		distinctCounties.clear();
		countyCounts.clear();
		countyBuffer.clear();
		countyIndex.clear();
		rowsByCounty.clear();
		// Groups units by county, using the id from field 0 of each touches line to look up that
		// unit's county.
		for (int i = 0; i < unitIds.size(); i++) {
			int unitId = ((Integer) unitIds.get(i)).intValue();
			int countyId = ((Integer) counties.get(unitId)).intValue(); 
			
			if (!distinctCounties.contains(new Integer(countyId))) {
				distinctCounties.add(new Integer(countyId));
				countyCounts.put(new Integer(countyId), new Integer(0));
			}	
			
			countyCounts.put(new Integer(countyId), new Integer(((Integer) countyCounts.get(new Integer(countyId))).intValue() + 1));
			if (!rowsByCounty.containsKey((new Integer(countyId)))) {
				rowsByCounty.put((new Integer(countyId)),new ArrayList()) ;
			}
			ArrayList toMap;
			toMap = (ArrayList) rowsByCounty.get(new Integer(countyId));
			toMap.add(new Integer(unitId));
			rowsByCounty.put((new Integer(countyId)),toMap);
		}               
	}
	/**
	 * Returns every line of the file; on a read error it returns the lines read so far, possibly
	 * none.
	 */
	private static ArrayList readLines(File file) {
		ArrayList lines = new ArrayList();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			
			while((line=br.readLine()) != null) {					
				lines.add(line);
			} 
			br.close();
		} catch (IOException e) {
			
		}
		return lines;
	}					
	/**
	 * Splits text on the delimiter and parses each piece as an int; for example, the tab-separated
	 * text 4, 17, 9 gives [4, 17, 9].
	 */
	private ArrayList parseIntList(String text) {
		ArrayList myray = new ArrayList();
		int hit = 0;
		String pp1,pp2;
		while (text.length() > 0) {
			if ( (hit = text.indexOf( delimiter)) > 0) {
				pp1 = text.substring(0,hit);
				pp2 = text.substring((hit + 1));
				text = pp2;
			} else {
				pp1 = text;
				text = "";
			}
			myray.add(new Integer(Integer.parseInt(pp1)));            				
		}  		
		return myray;
	}	
	
	/**
	 * Returns field index (0-based, split on the delimiter) with any double quotes dropped, or an
	 * empty string if the line has fewer fields; for example, field 1 of 12, "A", 7 is A.
	 */
	private String getField(String line, int index) {
		String bufs = "";
		int csv = 0;
		for (int i =0; i < line.length(); i++) {
			if (line.charAt(i) == delimiter)  { csv ++; } else {
				if ((csv == index) && (line.charAt(i) != '"')) { 
					bufs = bufs + line.charAt(i);
				}
			}
		} 
		return bufs;
	}	
	
	/**
	 * Maps each header name to its 0-based column; a repeated name keeps its last column.
	 */
	private HashMap headerColumns(String headerline) {
		HashMap tcol = new HashMap();
		int hit;
		String pp1,pp2;
		int counter = 0;
		while (headerline.length() > 0) {
			if  ((hit = headerline.indexOf(delimiter )) >= 0) {
				pp1 = headerline.substring(0,hit);
				pp2 = headerline.substring((hit +  1));
				headerline = pp2;
				tcol.put(pp1,new Integer(counter));
			} else {
				tcol.put(headerline, new Integer(counter));
				headerline = "";
			}     
			counter++;
		}	
		return tcol;
	}	
	/**
	 * Joins fields 1 through indexlimit of the line with the delimiter and drops double quotes;
	 * field 0 is always skipped, and everything after field indexlimit is cut off.
	 */
	private String getListField(String line,int index,int indexlimit) {
		int csv = 0;
		String bufs = "";
		for (int i =0; i < line.length(); i++) {
			if (line.charAt(i) == delimiter)  { 
				csv ++; 
				if (csv > indexlimit) {
					return bufs;
				}else {
					if (csv > 1) {
						bufs = bufs + delimiter;
					}
				}
			} else {
				if ((csv > 0) && (csv <= indexlimit) && (line.charAt(i) != '"')) { 
					bufs = bufs + line.charAt(i);
				}
			}
		}          
		return bufs;
	}
	/**
	 * Leaves targfil existing and empty: the FileWriter opens it without append, which truncates
	 * any old content, and sink has nothing to write.
	 */
	private static void createEmptyFile(File targfil) {
		try { 
			targfil.createNewFile();
		} catch(IOException e) { }
		ArrayList sink = new ArrayList();
		// Write the file 
		try {
			PrintWriter out = 
				new PrintWriter(
						new FileWriter(
								targfil));
			for (int i = 0; i < sink.size(); i++) {
				out.println((String) sink.get(i));
			}			
			out.close(); // Also flushes output 
		} catch(IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println(new StringBuilder("couldn't createnewfile: ").append(targfil).toString());
			
		}           
		
	}	
	
}
