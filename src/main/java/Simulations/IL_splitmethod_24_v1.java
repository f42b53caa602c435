/*
 * Builds random maps of 24 contiguous districts from per-unit population, county and adjacency
 * data, and writes each map whose largest population deviation is at most 1000. main loops without
 * end. Each pass calls loadData, which fills the shared lists indexed by unit number from 1, and
 * then runSimulation, which bisects pieces of the map until each piece holds one district. Each
 * cut comes from splitPopulation, which gathers whole counties from a random start and, once past
 * its target, has formDistrict split the last county by growing two seeded regions. Candidate cuts
 * are compared by sumPairScores, the touch length along the cut, and isContiguous rejects pieces
 * that are not connected.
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

public class IL_splitmethod_24_v1 {
	/**
	 * Population of each unit, indexed by unit number; index 0 holds null so unit numbers start at
	 * 1, and countycodes, neighbors, geoids and the four coordinate lists follow the same layout.
	 */
	private ArrayList pops = new ArrayList();
	/**
	 * County code of each unit; splitPopulation takes units a whole county at a time by comparing
	 * these codes.
	 */
	private ArrayList countycodes = new ArrayList();
	private ArrayList geoids = new ArrayList();
	private ArrayList distcodes = new ArrayList();
	/**
	 * Maps a county code to how many units carry it, filled at the end of loadData.
	 */
	private HashMap districtcnts = new HashMap();
	private ArrayList watercodes = new ArrayList();
	private HashMap precount = new HashMap();
	/**
	 * Maps a county code to the list of unit numbers in that county.
	 */
	private HashMap precodes = new HashMap();
	/**
	 * Touch length between two adjacent units, keyed as "a_b" with a the unit and b its neighbour;
	 * sumPairScores adds these up along a cut.
	 */
	private HashMap preneighborcnts = new HashMap();
	/**
	 * Adjacency list of each unit as a list of unit numbers, read from the touches file; every
	 * search and growth step in this class walks these lists.
	 */
	private ArrayList neighbors = new ArrayList();
	private ArrayList minlats = new ArrayList();
	private ArrayList maxlats = new ArrayList();
	private ArrayList minlons = new ArrayList();
	private ArrayList maxlons = new ArrayList();
	/**
	 * Folder holding the input files, set by main before each pass.
	 */
	private File simfolder;
	private ArrayList temppops = new ArrayList(); 
	
	/**
	 * Tab separator used when parsing every input line and when printing the summary columns.
	 */
	private char DELIMITER = '\t';
	
	/**
	 * Runs passes forever; each pass reloads the input, since loadData clears the lists first,
	 * then tries to build and write one 24-district map. A pass abandoned inside runSimulation
	 * just leads to the next one.
	 */
	public static void main (String[] args) {
		IL_splitmethod_24_v1 sm = new IL_splitmethod_24_v1();
		
		// The second root replaces the first only when it exists on this machine.
		File rootdir = new File("/home/researcher/Dropbox/");
		File testdir = new File ("C:/Research/Dropbox/");
		if (testdir.exists()) {
			rootdir = testdir;
		}	
		while(true) {
		
			long simstart = new Date().getTime();
			sm.simfolder = new File(rootdir, "FairVote/IL");
			File outputfolder = new File(sm.simfolder, "sim24");
			// mkdir returns false without failing when the folder already exists, so repeated
			// passes reuse it.
			outputfolder.mkdir();
			System.out.println(sm.simfolder);
			sm.loadData(sm.simfolder);			
			sm.runSimulation(24,outputfolder);
			
		}				
	}

	/**
	 * Splits inputpool into two regions grown from far-apart seeds and returns the units of the
	 * first one, sized toward popcondition, or null when growth, adjustment or the 60-second limit
	 * fails. inputpool itself is not changed, since all removals act on clones.
	 */
	private ArrayList formDistrict(		
			ArrayList inputpool, 
			double popcondition) {
		
		Random rand = new Random();
		long simstart = new Date().getTime();
		
		// Time limit in seconds for one call, checked on each growth step.
		final int timecondition = 60;
		
		int fullpop = sumPopulation(inputpool, pops);
		
		// Share of the pool's population the first region should get: a pool of 1000 people with a
		// target of 300 gives 0.3.
		double popproportion = popcondition/fullpop;
		
		Double timeelapsed = new Double(new Date().getTime() - simstart)/new Double(1000.0);			
		
		if (timeelapsed > new Double(timecondition)) {
			System.out.println(new StringBuilder("ABORTED PART I DISTRICT FORMATION AFTER WAITING: ").append(timecondition).toString());
			return null;
		}
		
		ArrayList mypool = (ArrayList) inputpool.clone();
		
		// two districts grow from separate seeds, each with its own list of pending neighbors
		ArrayList vs = new ArrayList();
		ArrayList vs2 = new ArrayList();
		ArrayList pending_list = new ArrayList();
		ArrayList pending_list2 = new ArrayList();
		
		// The first seed is a random unit of the pool.
		int minc = (int) mypool.get(rand.nextInt(mypool.size()));
		
		vs.add(minc);
		int popA = (int) pops.get(minc);
		
		// remove(new Integer(..)) removes by value; passing the int itself would remove by index.
		mypool.remove(new Integer(minc));	
		ArrayList mgnbs = (ArrayList) neighbors.get(minc);
		for (int p = 0;p<mgnbs.size();p++) {
			int x = (int) mgnbs.get(p);
			if (mypool.contains(x)) {
				pending_list.add(x);
			}					
		}
		
		// the second seed is the last unit reached by a breadth-first search from the first seed
		int start_bfs = minc;
		// bfsLast walks the whole pool from the first seed and returns the unit it discovered
		// last, which lies at the greatest step distance from that seed, so the two regions start
		// apart.
		int end_bfs = bfsLast(start_bfs,(ArrayList) inputpool.clone());					
		
		// A one-unit pool, or a seed that reaches no other unit, returns here, before the -1 from
		// bfsLast could be used as a seed.
		if (mypool.size() ==0 || end_bfs < 0) {
			return null;
		}
		
		minc = (int) mypool.get(rand.nextInt(mypool.size()) );		
		
		// The second seed is that far unit.
		minc = end_bfs;
		
		vs2.add(minc);
		int popB = (int) pops.get(minc);
		mypool.remove(new Integer(minc));	
		mgnbs = (ArrayList) neighbors.get(minc);
		for (int p = 0;p<mgnbs.size();p++) {
			int x = (int) mgnbs.get(p);
			if (mypool.contains(x)) {
				pending_list2.add(x);
			}					
		}
		
		// Says which region takes the leftovers: 1 for the first region, 0 for the second.
		int ascd = 1;
		
		while (true) {
			
			timeelapsed = new Double(new Date().getTime() - simstart)/new Double(1000.0);			
			
			if (timeelapsed > new Double(timecondition)) {
				System.out.println(new StringBuilder("ABORTED EARLY AFTER WAITING: ").append(timecondition).toString());
				return null;
			}
			
			// grow whichever district is behind its share of the population
			if ((new Double(popA))*((new Double(1-popproportion))/popproportion)<
						(new Double(popB))) {	
				// The first region grows when popA*(1-p)/p is below popB, that is when its share
				// is under p. With p = 0.3 the factor is 7/3, so popA = 100 gives 233, which is
				// below popB = 250, and the first region takes its next unit. A region with no
				// pending neighbour ends the growth phase.
				if (pending_list.size() == 0) {break;}
				minc = (int) pending_list.get(0);															
				
				// Pending entries may already have been taken by either region or been queued
				// twice, so stale entries are dropped until one still in the pool turns up.
				while (!(mypool.contains(minc) )) {					
					pending_list.remove(new Integer(minc));
					if (pending_list.size() ==0) {break;}					
					minc = (int)  pending_list.get(0);		
				}
				
				if (pending_list.size() ==0) {break;}																		
										
				vs.add(minc);		
				popA += (int) pops.get(minc);
				mypool.remove(new Integer(minc));
				ArrayList mygnbs = (ArrayList) neighbors.get(minc);
				for (int p = 0;p<mygnbs.size();p++) {
					int z = (int) mygnbs.get(p);
					if (mypool.contains(z)) {
						pending_list.add(z);
					}					
				}
			}
			else {
				if (pending_list2.size() != 0) {minc = (int) pending_list2.get(0);} else {break;}
									
				while (!(mypool.contains(minc) )) {
					pending_list2.remove(new Integer(minc));						
					if (pending_list2.size() ==0) {break;}
					minc = (int)  pending_list2.get(0);		
				}						
				if (pending_list2.size() == 0) {break;}
				vs2.add(minc);											
				popB += (int) pops.get(minc);
				mypool.remove(new Integer(minc));
				ArrayList mygnbs = (ArrayList) neighbors.get(minc);
				for (int p = 0;p<mygnbs.size();p++) {
					int z = (int) mygnbs.get(p);
					if (mypool.contains(z)) {
						pending_list2.add(z);
					}					
				}
			}			
				
			// When every unit is placed during growth, the first region is returned as it stands,
			// without the target adjustment below.
			if (mypool.size() == 0) {
				return vs;
			}
								
		} // END WHILE LOOP								
					
		if (mypool.size() == 0) {return vs;}
		
		// The region that ran out of pending neighbours does not take the leftovers; they go to
		// the other region.
		if (pending_list.size() == 0) {
			ascd = 0;
		}
			
		// ASSIGN THE LEFTOVERS TO A DISTRICT
		while (mypool.size() > 0) {
			// Removing inside this index loop skips the unit that slides into the freed slot, so
			// the outer loop repeats until the pool is empty.
			for (int kk = 0;kk<mypool.size();kk++) {
				
				minc = (int) mypool.get(kk);
				int popminc = (int) pops.get(minc);
									
				if (ascd != 0) {vs.add(minc); popA += popminc;} 
				else {vs2.add(minc); popB += popminc;}
				mypool.remove(new Integer(minc));				
			}
		}				
			
		// The first region is below target, so it takes units from the second region, starting at
		// a random unit.
		if (new Double(popA) < popcondition) {	
			
			// move units of the second district that border the first one over to the first one
			ArrayList orderlittlegrab = (ArrayList) vs2.clone();
			
			int triesA = 0;
			while (orderlittlegrab.size() !=0) {
				
				int bit1b = rand.nextInt(orderlittlegrab.size());
				
				int bit1 = (int) orderlittlegrab.get(bit1b);					
				
				orderlittlegrab.remove(new Integer(bit1));
				int adjacentcount = 0;
				int adjacentcount2 = 0;
				ArrayList nbs = (ArrayList) neighbors.get(bit1);
				for (int ee = 0;ee < nbs.size();ee++) {
					int bit2 = (int) nbs.get(ee);								
					if (vs2.contains(bit2)) {adjacentcount++;}
					if (vs.contains(bit2)) {adjacentcount2++;}
				}
				// Only a unit that touches both regions serves as a starting point for the move.
				if ((adjacentcount > 0) && (adjacentcount2 > 0)) {
								
					triesA++;
					// The tenth qualifying start ends the call with null, so at most nine moves
					// are tried.
					if (triesA >= 10) {return null;}				
					
					ArrayList afilproductA = (ArrayList) vs.clone();				
					ArrayList newdistB = (ArrayList) vs2.clone();
					mypool= new ArrayList();
					mypool.add(bit1);
					afilproductA.add(bit1);					
					newdistB.remove(new Integer(bit1));
					int finalpop = (int) pops.get(bit1);
					int iterator2 = 0;
					// Grows the moved block breadth-first through units of the second region, with
					// mypool reused as the queue, until the first region plus the block reaches
					// the target or the block can grow no further.
					while (new Double(popA + finalpop) < popcondition && iterator2 < mypool.size()) {
						int bitB = (int) mypool.get(iterator2);
						iterator2++;
						ArrayList backuprefnb = (ArrayList) neighbors.get(bitB);
						for (int q = 0;q < backuprefnb.size();q++) {
							int specificrefnb = (int) backuprefnb.get(q);
							if (!(mypool.contains(specificrefnb))) {
								if (vs2.contains(specificrefnb)) {
									mypool.add(specificrefnb);
									afilproductA.add(specificrefnb);
									newdistB.remove(new Integer(specificrefnb));
									finalpop += (int) pops.get(specificrefnb);	
								}
							}						
						}	
					}												
					
					// The move is kept only when what is left of the second region is still
					// connected.
					if (isContiguous(newdistB,neighbors)) { 
						return (ArrayList) afilproductA.clone();					
					}								
				}
			}
			return null;
		}
																				
		// the first district is too large: move its units that border the second one over to the second one
		double popcondition2 = new Double(fullpop) - popcondition;
		
		// The first region is at or above target, so the second region aims at the rest of the
		// population and takes units from the first region in the same way.
		ArrayList orderlittlegrab = (ArrayList) vs.clone();
		
		int triesA = 0;
		while (orderlittlegrab.size() !=0) {	
			
			int bit1b = rand.nextInt(orderlittlegrab.size());
																							
			int bit1 = (int) orderlittlegrab.get(bit1b);
			orderlittlegrab.remove(new Integer(bit1));
			
			int adjacentcount = 0;
			int adjacentcount2 = 0;
			ArrayList nbs = (ArrayList) neighbors.get(bit1);
			for (int ee = 0;ee < nbs.size();ee++) {
				int bit2 = (int) nbs.get(ee);								
				if (vs.contains(bit2)) {adjacentcount++;}
				if (vs2.contains(bit2)) {adjacentcount2++;}
			}
			if ((adjacentcount > 0) && (adjacentcount2 > 0)) {
				triesA++;
				if (triesA >= 10) {return null;}
				
				ArrayList afilproductB = (ArrayList) vs2.clone();				
				ArrayList newdistA = (ArrayList) vs.clone();
				mypool= new ArrayList();
				mypool.add(bit1);
				afilproductB.add(bit1);					
				newdistA.remove(new Integer(bit1));
				int finalpop = (int) pops.get(bit1);
				int iterator2 = 0;
				while (new Double(popB + finalpop) < popcondition2 && iterator2 < mypool.size()) {
					int bitB = (int) mypool.get(iterator2);
					iterator2++;
					ArrayList backuprefnb = (ArrayList) neighbors.get(bitB);
					for (int q = 0;q < backuprefnb.size();q++) {
						int specificrefnb = (int) backuprefnb.get(q);
						if (!(mypool.contains(specificrefnb))) {
							if (vs.contains(specificrefnb)) {
								mypool.add(specificrefnb);
								afilproductB.add(specificrefnb);
								newdistA.remove(new Integer(specificrefnb));
								finalpop += (int) pops.get(specificrefnb);	
							}
						}						
					}	
				}												
				
				if (isContiguous(newdistA,neighbors)) {
					// Returns the first region after the moved units are taken out.
					return (ArrayList) newdistA.clone();					
				}								
			}
		}
			
		return null;			
	}									
					
	@SuppressWarnings("null")
	private ArrayList splitPopulation (double mycondition,ArrayList pool) {
		int attempts = 0;		
		System.out.print(" |");
		int finalpop;
		
		ArrayList origpool = (ArrayList) pool.clone();
		
		Random rand = new Random();	
		
		// colB collects all units taken so far, colC the units taken in the latest round
		ArrayList colB = new ArrayList();
		ArrayList colC = new ArrayList();
		
		finalpop = 0;
		
		// units bordering colB that are still in the pool
		ArrayList vs = new ArrayList();
		
		// The starting county is the county of a random unit.
		int lastcty = (int) countycodes.get((int) pool.get(rand.nextInt(pool.size())));			
			
		// Each round of this loop takes one more county; the label lets an empty frontier skip
		// straight to the next round.
		nextattempt:
		while (true) {		
				
			attempts++;
			if (attempts > 500) {
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;
			}
				
			// Snapshot from before this county is taken: keepgoing holds the earlier units,
			// poollist the pool and backuppopcn the population, so the split below can rebuild
			// both sides from them.
			colC.clear();
			ArrayList keepgoing = (ArrayList) colB.clone();
			ArrayList poollist = (ArrayList) pool.clone();
			int backuppopcn = finalpop;
			
			// take every unit of the current county
			for (int hh = pool.size()-1;hh>=0;hh--) {
				
				// Walking backwards keeps lower indices valid while units are removed from pool.
				int minc_backup = (int) pool.get(hh);
				int minccn = (int) countycodes.get(minc_backup);
					
				if (minccn== lastcty) {  
					int minc = minc_backup;
				
					// A taken unit leaves the frontier.
					if (vs.contains(minc)){
						vs.remove(new Integer(minc));				
					}
				
					int earmark = minc;
					colB.add(earmark);
					pool.remove(new Integer(earmark));					
					finalpop += (int) pops.get(earmark);
					colC.add(minc);
							
					ArrayList nbs5 = (ArrayList) neighbors.get(minc);
					for (int p = 0;p<nbs5.size();p++) {
						int minc2x = (int) nbs5.get(p);
						// Neighbours still in the pool join the frontier once each.
						if ((pool.contains(minc2x)) && (!(vs.contains(minc2x)))) {
							vs.add(minc2x);
						}
					}	
				}
			}
				
			// Taking this county pushed the total past the target, so the county is split.
			if ( finalpop > mycondition) {
				
				// Aborts when the pool as it stood before this county is not connected.
				boolean pendingflag = isContiguous(poollist,neighbors);
				if (!pendingflag) { System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS."); return null;}
				
				ArrayList atria = null;
				// Starting best score; the first accepted candidate with a lower sum replaces it.
				double minval = new Double(9.9999999e7);							
					
				int checkc = 0;	
				
				int tries = 0;						
				
				// split the last county so that the population comes close to the target
				while (true) {
													
					tries++;										
					// The try limit applies only while no candidate has been accepted; after that
					// the loop runs until 20 candidates are accepted.
					if (tries > 100 && (atria == null)) {
						System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: " + lastcty);
						return null;
					}												
							
					ArrayList keepgoingbackup = (ArrayList) keepgoing.clone();
					int cnfinalpop = backuppopcn;
					ArrayList pool2 = (ArrayList) pool.clone();
												
					// formDistrict splits just this county, aiming at what the target still lacks:
					// with a target of 500000 and 420000 taken before this county, it aims at
					// 80000.
					ArrayList feasmat = formDistrict(colC, mycondition -backuppopcn);
												
					if (!(feasmat == null)) {
										
						int feaspop = sumPopulation (feasmat,pops);
						
						cnfinalpop += feaspop;
										
						// Units of the county in formDistrict's region join the taken side; the
						// others go back to the remainder.
						for (int p2 = 0; p2< colC.size();p2++) {
							
							int elem_p2 = (int) colC.get(p2);
											
							if (feasmat.contains(elem_p2)) {
								keepgoingbackup.add(elem_p2);
							}
							else {
								pool2.add(elem_p2);													
							} 
						}									
						double dev = Math.abs(new Double(cnfinalpop)-  mycondition);
										
						// A candidate counts only when the taken side is within 350 people of the
						// target and both sides are connected.
						if (dev < new Double(350)) {										
										
							boolean pendingflag2 = isContiguous(keepgoingbackup,neighbors);
							if (!pendingflag2) {
								continue;
							}
							pendingflag2 = isContiguous(pool2,neighbors);	
							if (!pendingflag2) {
								continue;
							} 
							
							// A lower score means less shared boundary between the two sides.
							double dscores = sumPairScores(keepgoingbackup,pool2,neighbors);											
							
							checkc++;
												
							if (dscores < minval) {
								// Result layout read by runSimulation: taken units, remaining
								// units, taken population, last county, tries.
								atria = new ArrayList();
								
								atria.add(keepgoingbackup.clone());
								atria.add(pool2.clone());
								atria.add(cnfinalpop);
								atria.add(lastcty);
								atria.add(tries);
								
								minval = dscores;
							}
							// Returns the best of the first 20 accepted candidates.
							if (checkc >= 20) {						
								return atria;
							}	
						}		
					}							
				}					
			}
			
			// continue with the county of a random bordering unit
			lastcty = 0;
			// The next county is that of a random frontier unit. With an empty frontier lastcty
			// stays 0, so later rounds take only units coded 0, if any, until the 500-round limit
			// returns null.
			int nextunit;
			// Draws until it hits a frontier unit still in the pool.
			do {
				if (vs.size() <= 0) {
					continue nextattempt;
				}
				nextunit = (int) vs.get(rand.nextInt(vs.size()));
			} while (!pool.contains(nextunit));
			lastcty = (int) countycodes.get(nextunit);
		}
	}
		
/**
 * Splits the whole map into k districts by repeated bisection and writes the result; returns
 * without writing if some piece cannot be split.
 */
private void runSimulation (int k, File simfolder) {
		
		System.out.println("Starting PART 1...");
		
		temppops.clear();
		temppops.add(null);
		HashMap mydistrictinfo = new HashMap();
		ArrayList cntyz = new ArrayList();
		int totalpop = 0;
		
		// Unit numbers start at 1, skipping the null at index 0.
		for (int i = 1;i<pops.size();i++) { totalpop += (int) pops.get(i);
			cntyz.add(i);									
		}
		
		System.out.println("STATEWIDE pop: " + totalpop);		

		//	---------------------------------------------------------------------
		
		double IdealDistrictPop = new Double(totalpop)
				/new Double(k);
		
		System.out.println("IdealDistrictPop: " + IdealDistrictPop);
		
		// Unit order used for the output file.
		ArrayList cnts = (ArrayList) cntyz.clone();
		
		// Maps a piece number to its units; piece 1 starts as the whole map.
		HashMap lls = new HashMap();
		ArrayList mlist = (ArrayList) cntyz.clone();
		lls.put(1, mlist);

		int[] popsoflls = new int[(k + 1)];
		popsoflls[1] = totalpop;
		for (int q = 2; q <= k; q++) {
			popsoflls[q] = 0;
		}

		// ranges holds how many districts each piece still has to be split into

		ArrayList ranges = new ArrayList();

		// Index 0 is a placeholder so piece numbers start at 1; piece 1 must hold all k districts.
		ranges.add(0);
		ranges.add(k);

		ArrayList cnsFin = new ArrayList();
		ArrayList lolsFin = new ArrayList();

		// Every unit starts in piece 1.
		for (int i = 1; i < pops.size(); i++) {
			mydistrictinfo.put(i, 1);
		}

		lls.put(1, (ArrayList) cntyz.clone());
		
		int counter = 1;
		// A piece that still holds more than one district is cut in place: its first part keeps
		// number counter and its second part gets the next free number. counter moves on only once
		// its piece holds one district, and each cut adds one piece, so after k - 1 cuts counter
		// passes k.
		while (counter <= k) { 
		
			System.out.println("round: " 
								+ counter);	
			
			int od2 = (int) ranges.get(counter);			
			
			if (od2 > 1) {
				// The first part gets floor(n/2) districts and the second the rest: 24 splits
				// 12/12, 6 splits 3/3 and 3 splits 1/2.
				int od1a = new Double(Math.floor(new Double(
						((Integer) ranges.get(counter))) / new Double(2)))
						.intValue();
				int od1b = (int) ranges.get(counter) - od1a;
				
				ArrayList breakdists = (ArrayList) ((ArrayList) lls.get(counter)).clone();
				double ratio = new Double(od1a) / new Double((int) ranges.get(counter));
				// Target population of the first part: with 12000000 people and k = 24,
				// IdealDistrictPop is 500000 and a 12-district part aims at 6000000.
				double mycondition1 = od1a* IdealDistrictPop;
				
				int attemptc = 0;
				int z = 0;
				ArrayList a2f = null;
				double dev2 = 999999;
				double dscores2 = 9999999;
				while (true) {
					
					attemptc++;
					
					// 100 tries with no successful split give up on the whole map, and main then
					// starts a new pass.
					if ((attemptc >100) && (a2f == null)) {
						System.out.println("abandoned after: " + (counter) + " 100 unsuccessful tries...");
						
						return;
					}								

					// splitPopulation removes units from the list it gets, so each try gets a
					// fresh copy.
					ArrayList mybreakdists = (ArrayList) breakdists.clone();
					
					ArrayList atria1  = splitPopulation( mycondition1,mybreakdists);
													
					if (!(atria1 == null)) {
								
						z++;
						ArrayList part1subia = (ArrayList) atria1.get(0);
						ArrayList part2subia = (ArrayList) atria1.get(1);
						
						int pop1 = (int) atria1.get(2);
						double dev1 = Math.abs(pop1-IdealDistrictPop*od1a);
						int offpop = sumPopulation(part1subia,pops);										
						int dpcts = part1subia.size();
						int lastcty = (int) atria1.get(3);
						int mdtries = (int) atria1.get(4);									
						
						double dscores = sumPairScores(part1subia,part2subia,neighbors);										
						
						// keep the split with the lowest score, ties going to the smaller deviation
						if ((dscores < dscores2) || ((dscores == dscores2) && (dev1 < dev2))) {
							a2f = (ArrayList) atria1.clone();															
							dscores2 = dscores;									
							dev2 = dev1;									
						}								
						
						System.out.println(" OUTCOME: "
											+ "" + "pop: " + pop1 + "" + " offpop: " + offpop
											+ " dpcts: " + dpcts + 
											  " score: " + dscores
											+ " lastcty: " + lastcty + 
											" mdtries: " + mdtries);
						// Tries continue until 11 splits have succeeded, or a split succeeds after
						// more than 1000 tries, and only then is the best one committed.
						if (! ( (attemptc > 1000) || (z > 10))) {
							continue;
						}																								
						
						ArrayList part1sub = (ArrayList) a2f.get(0);
						ArrayList part2sub = (ArrayList) a2f.get(1);
						
						// Units of the first part get piece number counter and the rest get
						// ranges.size(), which is the second part's number only because ranges.add
						// comes after this loop.
						for (int re = 0;re<breakdists.size();re++) {
							
							int cntidre = (int) breakdists.get(re);
							
							int assignzz = ranges.size();
							
							if (part1sub.contains(cntidre)) {
								assignzz = counter;
							}									
							mydistrictinfo.put(cntidre, assignzz);
						}
						
						int check_seat = sumPopulation(part1sub,pops);
						int check_seat2 = sumPopulation(part2sub,pops);
						double part1prop = new Double(check_seat) / new Double(check_seat+check_seat2);
						
						System.out.println("part1prop target: " + ratio + DELIMITER + " Actual target: " + part1prop);
						
						ArrayList one = (ArrayList) part1sub.clone();								
						ArrayList two = (ArrayList) part2sub.clone();
						
						// The first part replaces the piece under counter and the second is stored
						// under the new number; counter stays, so the first part is cut again if
						// it holds more than one district.
						lls.put(counter,(ArrayList) one.clone());
						lls.put(ranges.size(),(ArrayList) two.clone());										
						ranges.set(counter, od1a);
						ranges.add(od1b);
						
						break;
					}			
				}
			}
			else {
			
				counter++;
			}
			
			System.out.println(ranges);	
	}
	
	System.out.println("Preliminary Population Calculations");
	double[] devs = new double[k + 1];
	
	int maxpop = 0;
	int minpop = 999999999;

	// Recomputes each final piece's population and its deviation from the target.
	for (int r = 1; r <= k; r++) {
		popsoflls[r] = sumPopulation((ArrayList) lls.get(r), pops);

		if (popsoflls[r] < minpop) {
			minpop = popsoflls[r];
		}
		if (popsoflls[r] > maxpop) {
			maxpop = popsoflls[r];
		}
		devs[r] = ((((double) (popsoflls[r]))) - (((double) IdealDistrictPop)));

		System.out.println(Integer.toString(r) + DELIMITER
				+ Integer.toString(popsoflls[r]) + DELIMITER
				+ Double.toString(100 * (popsoflls[r]) / IdealDistrictPop)
				+ DELIMITER + Double.toString(devs[r]));

	}

	// Largest absolute deviation of any district from the target, which decides whether the map is
	// written.
	double out65 = Math.max(Math.abs(maxpop - IdealDistrictPop), Math.abs(minpop - IdealDistrictPop));
	// ---- OUTPUT RESULTS

	System.out.println("low: " + minpop + DELIMITER + "high: " + maxpop + DELIMITER + "maxdev: " + out65);
	writeSimulation(out65, cnts, mydistrictinfo, simfolder);
}
	

/**
 * Adds the touch length of every adjacent pair with one unit in part1sub and the other in
 * part2pool, looked up under the part1sub unit first. Every call passes the adjacency list as
 * touchvalues.
 */
private double sumPairScores(
			ArrayList part1sub,
			ArrayList part2pool, 
			ArrayList touchvalues) {
		double sum = new Double(0);
		
		// adds up the touch lengths between the two parts
		for (int i = 0;i<part1sub.size();i++) {
		
			int p1s = (int) part1sub.get(i);
			ArrayList nbslist = (ArrayList) touchvalues.get(p1s);
			for (int n = 0;n < nbslist.size();n++) {
				int valval = (int) nbslist.get(n);
				if (part2pool.contains(valval)) {
	
					String str = p1s + "_" + valval;
					sum += (double) preneighborcnts.get(str);
				}
			}			
		}
		
		return sum;
	}

/**
 * Writes the map only when its largest deviation is at most 1000 people. It picks a random unused
 * folder number below 50000, creates that folder and an empty ass.txt, then appends one district
 * number per unit in the order of cntys.
 */
private void writeSimulation(double out65,	ArrayList cntys, HashMap mydistrictinfo, File simfolder) {
		
					int basenumb = 0;	
					
					if (out65 > new Double(1000)) {
						System.out.println("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: " + out65);
					}
					else {
						System.out.println("OUTPUT SIMFILE: " + simfolder);
						
						basenumb = 0;
						 
						File finalfilename2 = null;
					
						basenumb += (int) (Math.random()*50000);											
						
						finalfilename2 = new File(simfolder, Integer.toString(basenumb));
						
						// Draws again until the number names no existing folder.
						while (finalfilename2.exists()) {
							basenumb = (int) (Math.random()*50000);		
							finalfilename2 = new File(simfolder, Integer.toString(basenumb));
						}		
						
						finalfilename2.mkdir();
						
						System.out.println("finalsimfolder: " + finalfilename2);
					
						File ass = new File(finalfilename2, "ass.txt");	
						
						// ass.txt is emptied first, since the lines below are appended.
						createEmptyFile(ass);						
						
						// one line per unit with the number of its district
						for (int p = 0;p<cntys.size();p++) {											
						
							// The district number is the piece number runSimulation stored for the
							// unit.
							int districtnum = (int) mydistrictinfo.get((int) cntys.get(p));	
							
							writeToFile(Integer.toString(districtnum),ass);	
						}					
					}
		}

/**
 * Appends one line to fl, opening and closing the file on each call; an I/O error is printed, not
 * thrown.
 */
private static void writeToFile(String line, File fl) {
	try {
		BufferedWriter bw = new BufferedWriter(new FileWriter(fl, true));
		bw.write(line);
		bw.newLine();
		bw.close();
	} catch (IOException e) {
		System.out.println("An I/O exception has occurred");
		System.out.println("couldn't write to: " + fl);
	}
}
	
/**
 * Adds the popslist entries at the given unit numbers: units 3 and 7 with 100 and 250 people give
 * 350, and an empty list gives 0.
 */
private static int sumPopulation (ArrayList ctys, ArrayList popslist) {		
	
	int returnpop = 0;
	for (int _i = 0; _i < ctys.size(); _i++) {
		int i = (int) ctys.get(_i);
		
    returnpop = returnpop + ((Integer)popslist.get(i)).intValue();
	}
	
	return returnpop;
	
}

/**
 * Breadth-first search from minc_cap over units in cntys; testbfs is both the queue and the
 * visited set, and visited is the read position. Returns the last unit added, at the greatest step
 * distance from the start, or -1 when cntys has at most one unit or the start has no neighbour in
 * it.
 */
private int bfsLast(int minc_cap, ArrayList cntys) {
	
	// SORT OF ACTS LIKE A BFS BUT GETS THE FINAL COUNTY IN THE BFS
	
	ArrayList testbfs = new ArrayList();
	
	testbfs.add(minc_cap);
	
	int visited = 0;
	
	int mostsofar = -1;	
	
	// Stops once every unit has been queued, or once no further unit can be reached.
	while (testbfs.size() < cntys.size() && visited < testbfs.size()) {
	
		int stateab = (int) testbfs.get(visited);
		visited ++;
		ArrayList backuprefnb = (ArrayList) neighbors.get(stateab);
		
		for (int q = 0;q<backuprefnb.size();q++) {
		
			int specificrefnb = (int) backuprefnb.get(q);
			if (!(testbfs.contains(specificrefnb))) {
				if (cntys.contains(specificrefnb)) {
					mostsofar = specificrefnb;
					testbfs.add(specificrefnb);
				}
			}
		}			
	
	}
	
	return mostsofar;
}

/**
 * Depth-first search from the first unit of cntys, stepping only to units in cntys; returns true
 * when it reaches as many units as cntys holds. An empty list counts as contiguous, and a list
 * holding a unit twice cannot match and gives false.
 */
private static boolean isContiguous(ArrayList cntys, ArrayList towhat) {
		
		
		if (cntys.size() <= 0) {
			return true;
		}
	
		ArrayList viewlist = new ArrayList();
		viewlist.add((int) cntys.get(0));
		
		int shout = (int) viewlist.get(0);
			
		ArrayList preliminaryadj = (ArrayList) towhat.get(shout);		
		
		ArrayList pendinglist = new ArrayList();
		for (int p = 0;p<preliminaryadj.size();p++) {
		
			int itemid = (int) preliminaryadj.get(p);
			if (cntys.contains(itemid))	{ pendinglist.add(itemid);}		  		
		}
	
		while (pendinglist.size() > 0) {
		
			// Takes the last pending unit, so the search runs as a stack.
			int myl = pendinglist.size() -1;	
			int targetid = (int)  pendinglist.get(myl);	
			pendinglist.remove(myl);			
			
			if (!(viewlist.contains(targetid))) {
				viewlist.add(targetid);
			}
			
			ArrayList preliminaryadjb = (ArrayList) towhat.get(targetid);		
			
			for (int z = 0;z<preliminaryadjb.size();z++) {
			
				int itemidz = (int) preliminaryadjb.get(z);
				if (!(pendinglist.contains(itemidz))) {
					if (!(viewlist.contains(itemidz))) {
						if (cntys.contains(itemidz))	{ pendinglist.add(itemidz);}		  		
					}
				}
			}				
		}
		
		if (viewlist.size() != cntys.size()) {
			return false;
		}
		else {					
			return true;
		}		
}

/**
 * Fills the shared lists from three tab-delimited files in root. Data is stored by line position:
 * line i of the touches and lengths files and line i+1 of the votes file, after its header, give
 * unit i+1 its neighbours, touch lengths, population, county, geoid and bounding box. It then
 * builds the per-county counts and unit lists.
 */
private void loadData(File root) {
				
	ArrayList themaplookup = new ArrayList();
	 
	 System.out.println(new StringBuilder("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: ").append(root.toString()).toString()); 

		HashMap votelookup = new HashMap();
		
		File fPrecinctAdjacency = new File(root, "touches_java.txt");
		File fTouchLength = new File(root, "lengths_java.txt");		
		File fPrecinctVotes = new File(root, "votes_java.txt");
		

		// ---- FIRST ARRAYS

		pops.clear();
		countycodes.clear();
		neighbors.clear();
		minlats.clear();
		maxlats.clear();
		minlons.clear();
		maxlons.clear();
		geoids.clear();
		
		// index 0 is unused, units are numbered from 1

		pops.add(null);
		countycodes.add(null);
		neighbors.add(null);
		minlats.add(null);
		maxlats.add(null);
		minlons.add(null);
		maxlons.add(null);
		geoids.add(null);
		
		ArrayList rollallah1 = readLines(fPrecinctVotes);	
		
		ArrayList rollallah2 = readLines(fPrecinctAdjacency);
		
		ArrayList rollallah3 = readLines(fTouchLength);	
		
		HashMap votefields = parseHeader((String) rollallah1.get(0));
		ArrayList votes = new ArrayList();		

		for (int i = 0; i < rollallah2.size(); i++) {
			String pa_jash = (String) rollallah2.get(i);
			String ti_jash = (String) rollallah3.get(i);
			String mainline = (String) rollallah1.get(i+1);

			int abc = Integer.parseInt(getField(pa_jash, 0));
			votes.add(abc);
			// Fields after the first are the neighbour numbers.
			neighbors.add(parseIntList(getFieldRange(pa_jash, 1, 999)));

			ArrayList temp = (ArrayList) neighbors.get(i+1);
			for (int j = 0; j < temp.size(); j++) {
				int value = (int) temp.get(j);
				// The j-th neighbour's touch length is field j+1 of the lengths line, so both
				// files must list neighbours in the same order.
				String str = (i+1) + "_" + value;
				double dvalue = Double.parseDouble(getField(ti_jash, j+1));				
				preneighborcnts.put(str, dvalue);
			}			

			getField(mainline, (int) votefields.get("rownumber"));						
			
			// a missing population counts as zero
			String thepopval = getField(mainline, (int) votefields.get("totalpop"));		
	
			if (thepopval.equals("NA")) {             
				thepopval = "0";
			}
			
			pops.add(Integer.parseInt(thepopval));
			
			int abc1 = Integer.parseInt(getField(mainline, (int) votefields.get("cty")));
			countycodes.add(abc1);		
		
			String abc7 = getField(mainline, (int) votefields.get("geoid"));
			geoids.add(abc7);

			double abc8 = Double.parseDouble(getField(mainline, (int) votefields.get("minlat")));
			minlats.add(abc8);

			double abc9 = Double.parseDouble(getField(mainline, (int) votefields.get("maxlat")));
			maxlats.add(abc9);

			double abc10 = Double.parseDouble(getField(mainline, (int) votefields.get("minlon")));
			minlons.add(abc10);

			double abc11 = Double.parseDouble(getField(mainline, (int) votefields.get("maxlon")));
			maxlons.add(abc11);				

		}
		
		System.out.println("==============FINISHED FILE READING ==============");
		
		distcodes.clear();
		districtcnts.clear();
		watercodes.clear();
		precount.clear();

		int pasc11 = 0;

		// count the units of each county and list them by county
		for (int ee = 0; ee < votes.size(); ee++) {

			// The county tables use the unit number from the first field of each touches line, not
			// the line position.
			int unitid = (int) votes.get(ee);
			pasc11 = (int) countycodes.get(unitid);
		
			if (!(distcodes.contains(pasc11))) {			
				distcodes.add(pasc11);							
				districtcnts.put(pasc11, 0);
			}
			
			double test = ((int) (districtcnts.get(pasc11)))+1;
			districtcnts.put(pasc11, (int) test);
			
			if (!(precodes.containsKey(pasc11))) {
				precodes.put(pasc11, new ArrayList());
			}
			
			ArrayList isbkc = (ArrayList) precodes.get(pasc11);
			isbkc.add(unitid);
			precodes.put(pasc11, isbkc);
			
		}

}

/**
 * Returns the lines of fl in order; on an I/O error, including a missing file, it returns the
 * lines read so far, possibly none, without reporting it.
 */
private static ArrayList readLines (File fl) {
	ArrayList al = new ArrayList();			
	
	try (BufferedReader br = new BufferedReader(new FileReader(fl))) {
		
		while (true) {
				String str = br.readLine();			
				if (str == null) {
					break;
				}
				al.add(str);
 		}
		
	} catch (IOException e) {	
	}
	return al;
}

/**
 * Splits a tab-separated string into integers, so 3<tab>8 gives [3, 8]; an empty string gives an
 * empty list, and a field that is not a number throws NumberFormatException.
 */
private ArrayList parseIntList(String str) {
	
	ArrayList al = new ArrayList();
	while (str.length() > 0) {
		String str2 = "";
		int pos1 = str.indexOf(DELIMITER);
		if (pos1 > 0) {
			str2 = str.substring(0,pos1);
			str = str.substring(pos1+1);
		}
		else {
			str2 = str;
			str = "";		
		}
		al.add(Integer.parseInt(str2));
	}
	return al;
}

/**
 * Returns field fieldno, counted from 0, with double quotes dropped, by scanning every character
 * and counting tabs. A field past the end gives an empty string; for a<tab>"b"<tab>c, field 1 is
 * b.
 */
private String getField(String str, int fieldno) {
	
	String str2 = "";
	
	int thisfieldno = 0;
	int posb = 0;
	for (posb = 0;posb<str.length();posb++) {
		if (str.charAt(posb) == DELIMITER) {thisfieldno++;}
		else {
			if (thisfieldno == fieldno) {
				if (! (str.charAt(posb) == '"')) {str2 += str.charAt(posb);}				
			}			
		}		
	}
	return str2;
}

/**
 * Maps each tab-separated column name to its index from 0, so rownumber, totalpop, cty gives 0, 1
 * and 2; a repeated name keeps its last index.
 */
private HashMap parseHeader(String mainline) {
		HashMap rollcodes = new HashMap();
		String mainline2 = mainline;
		int z = 0;
		while (mainline2.length() > 0) {
			String str2 = "";
			int pos1 = mainline2.indexOf(DELIMITER);
			if (pos1 >= 0) {
				str2 = mainline2.substring(0,pos1);
				mainline2 = mainline2.substring(pos1+1);
				rollcodes.put(str2, z);
			}
			else {				
				rollcodes.put(mainline2, z);
				mainline2 = "";
			}	
			z++;
		}
		return rollcodes;
}

/**
 * Returns the fields after the first, up to field 999, rejoined with tabs and with double quotes
 * dropped; 5<tab>3<tab>8 gives 3<tab>8.
 */
private String getFieldRange(String str, int i, int j) {
	
	String str2 = "";
	
	int thisfieldno = 0;
	int posb = 0;
	for (posb = 0;posb<str.length();posb++) {
		if (str.charAt(posb) == DELIMITER) {
			thisfieldno++;
			if (thisfieldno > 999) {				
				return str2;
				
			}
			if (thisfieldno > 1) {
				str2 += DELIMITER;
			}
		}
		else {
			if ((thisfieldno > 0) && (thisfieldno <= 999)) {
				if (! (str.charAt(posb) == '"')) {str2 += str.charAt(posb);}				
			}			
		}		
	}
	return str2;
}

/**
 * Creates shp if needed, then opens it without append, which truncates it; no lines are written,
 * so the file ends up empty. An error from createNewFile is ignored and one from opening the
 * writer is printed; neither is thrown.
 */
private static void createEmptyFile(File shp) {
	
	try {
		shp.createNewFile();
	} catch (IOException e1) {
	}
	
	ArrayList dpcts = new ArrayList();
	PrintWriter pw = null;
	try {
		pw = new PrintWriter(new FileWriter(shp));
	
	
	for (int p = 0;p<dpcts.size();p++) {
	 pw.println((String) dpcts.get(p));
	}			
	pw.close();
	} catch (IOException e) {
		System.out.println("An I/O exception has occurred");
		System.out.println("couldn't createnewfile: " + shp );
		
	}
	
}



}
